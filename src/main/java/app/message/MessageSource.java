/*
 * Base for chat partners: subclasses supply the id, nickname and avatar, and store sent text.
 * Sources built from an id use userId, and those built from a Bundle use extras, leaving the other
 * field null. isNotifying and getExtraValue default to false and 0.0.
 */
package app.message;

import android.content.Context;
import android.os.Bundle;

public abstract class MessageSource {
    protected String userId;
    protected Context context;
    protected Bundle extras;

    public MessageSource(String userId, Context context) {
        this.userId = userId;
        this.context = context;
    }

    public MessageSource(Bundle extras) {
        this.extras = extras;
    }

    public MessageSource(Bundle extras, Context context) {
        this.extras = extras;
        this.context = context;
    }

    public abstract String getUserId();
    public abstract String getNickname();
    public abstract String getAvatarUrl();
    abstract public void sendMessage(String content);
    public boolean isNotifying() { return false; }
    public double getExtraValue() { return 0.0; }
}

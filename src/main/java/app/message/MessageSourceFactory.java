package app.message;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

public class MessageSourceFactory {
    /**
     * Type "-4", "-3" and "-6" load from PUSH_MESSAGE, "-7" from MESSAGE_TYPE; any other type,
     * including null, yields null, so callers must check.
     */
    public static MessageSource create(Context context, String userId, String type) {
        if (TextUtils.equals(type, "-4") || TextUtils.equals(type, "-3") || TextUtils.equals(type, "-6")) {
            // It is a push message
            return new PushMessageSource(userId, context);
        }
        if (TextUtils.equals(type, "-7")) {
            // It is fetched message
            return new TypeMessageSource(userId, context);
        }
        return null;
    }

    /**
     * Type "-8" and "-9" read everything from the bundle; any other type returns null.
     */
    public static MessageSource createFromBundle(Context context, Bundle extras, String type) {
        if (TextUtils.equals(type, "-8")) {
            return new ExtrasMessageSource(extras, context);
        }
        if (TextUtils.equals(type, "-9")) {
            return new SystemMessageSource(extras, context);
        }
        return null;
    }
}

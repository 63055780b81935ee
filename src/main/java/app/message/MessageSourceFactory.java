/*
 * Picks the MessageSource subclass for a push or chat type and returns null for any other type,
 * including null.
 */
package app.message;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.elvevan.moviedate.utils.Constants;

public class MessageSourceFactory {
    public static MessageSource create(Context context, String userId, String type) {
        // These three types read a stored PUSH_MESSAGE row by id, while chat reads a stored
        // conversation row.
        if (TextUtils.equals(type, Constants.PUSH_STATE_PRAISE) || TextUtils.equals(type, Constants.PUSH_STATE_IVITE) || TextUtils.equals(type, Constants.PUSH_STATE_REGISTER)) {
            // It is a push message
            return new PushMessageSource(userId, context);
        }
        if (TextUtils.equals(type, Constants.PUSH_STATE_CHAT)) {
            // It is fetched message
            return new TypeMessageSource(userId, context);
        }
        return null;
    }

    public static MessageSource createFromBundle(Context context, Bundle extras, String type) {
        if (TextUtils.equals(type, Constants.PUSH_STATE_NOTIFY)) {
            return new ExtrasMessageSource(extras, context);
        }
        // A system notice saves its conversation row as soon as it is constructed, so this branch
        // writes to the database.
        if (TextUtils.equals(type, Constants.PUSH_STATE_NOTIFY_BACKSTAGE)) {
            return new SystemMessageSource(extras, context);
        }
        return null;
    }
}

/*
 * Register and unregister pair shared by the chat receiver registrars.
 */
package com.chat;

import android.content.Context;

public interface ReceiverBinder {
    void register(Context context, int priority, IntentListener listener);

    void unregister(Context context);
}

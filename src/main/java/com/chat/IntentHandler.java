/*
 * Callback that receives a chat broadcast intent as it arrived.
 */
package com.chat;

import android.content.Intent;

public interface IntentHandler {
    void handleIntent(Intent intent);
}

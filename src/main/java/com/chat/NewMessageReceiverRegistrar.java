/*
 * Registers one receiver for the chat library's new-message action that aborts each broadcast and
 * forwards the raw intent to the listener given at registration. unregister removes it and clears
 * the field, so a repeated call does nothing.
 */
package com.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.easemob.chat.EMChatManager;

public class NewMessageReceiverRegistrar implements ReceiverBinder {
    private NewMessageReceiver newMessageReceiver;

    public void register(Context context, int priority, IntentListener listener) {
        newMessageReceiver = new NewMessageReceiver(listener);
        IntentFilter newMessageFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        // The priority sets where this receiver runs among others on the same action; because it
        // aborts, lower-priority ones are cut off.
        newMessageFilter.setPriority(priority);
        context.registerReceiver(newMessageReceiver, newMessageFilter);
    }

    public void unregister(Context context) {
        if(newMessageReceiver != null) {
            context.unregisterReceiver(newMessageReceiver);
            newMessageReceiver = null;
        }

    }

    private class NewMessageReceiver extends BroadcastReceiver {
        private IntentListener listener;

        public NewMessageReceiver(IntentListener listener) {
            this.listener = listener;
        }

        public void onReceive(Context context, Intent data) {
            abortBroadcast();
            if(listener != null) {
                listener.handleIntent(data);
            }

        }
    }
}

/*
 * Registers one receiver for the chat library's command-message action and passes each raw intent
 * to the listener supplied at registration; unregister removes it and clears the field, so
 * repeated calls do nothing.
 */
package com.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.easemob.chat.EMChatManager;

public class CmdReceiverRegistrar implements ReceiverBinder {
    private CmdMessageReceiver cmdReceiver;

    public void register(Context context, int priority, IntentListener listener) {
        cmdReceiver = new CmdMessageReceiver(listener);
        IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getCmdMessageBroadcastAction());
        intentFilter.setPriority(priority);
        context.registerReceiver(cmdReceiver, intentFilter);
    }

    public void unregister(Context context) {
        if(cmdReceiver != null) {
            context.unregisterReceiver(cmdReceiver);
            cmdReceiver = null;
        }

    }

    private class CmdMessageReceiver extends BroadcastReceiver {
        private IntentListener listener;

        public CmdMessageReceiver(IntentListener listener) {
            this.listener = listener;
        }

        public void onReceive(Context context, Intent cmdIntent) {
            // The command broadcast is aborted even when no listener is set, so lower-priority
            // receivers never get it while this one is registered.
            abortBroadcast();
            if(listener != null) {
                listener.handleIntent(cmdIntent);
            }

        }
    }
}

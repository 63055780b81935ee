package com.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.easemob.chat.EMChatManager;

public class CmdReceiverRegistrar implements ReceiverBinder {
    private CmdMessageReceiver cmdReceiver;

    public void register(Context context, int priority, IntentListener listener) {
        this.cmdReceiver = new CmdMessageReceiver(listener);
        IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getCmdMessageBroadcastAction());
        intentFilter.setPriority(priority);
        context.registerReceiver(this.cmdReceiver, intentFilter);
    }

    public void unregister(Context context) {
        if(this.cmdReceiver != null) {
            context.unregisterReceiver(this.cmdReceiver);
            this.cmdReceiver = null;
        }

    }

    private class CmdMessageReceiver extends BroadcastReceiver {
        private IntentListener listener;

        public CmdMessageReceiver(IntentListener listener) {
            this.listener = listener;
        }

        public void onReceive(Context context, Intent cmdIntent) {
            this.abortBroadcast();
            if(this.listener != null) {
                this.listener.handleIntent(cmdIntent);
            }

        }
    }
}

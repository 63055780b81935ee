// Stand-in for the Easemob chat SDK: works in this process, no network.
package com.easemob.chat;

import android.app.ActivityThread;
import android.content.IntentFilter;

// The app's notification listeners; setting the text listener starts the notifier for the app.
public class EMChatOptions {
    OnMessageNotifyListener notifyListener;
    OnNotificationClickListener clickListener;

    public void setNotifyText(OnMessageNotifyListener listener) {
        notifyListener = listener;
        IntentFilter filter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        filter.setPriority(IntentFilter.SYSTEM_LOW_PRIORITY);
        ActivityThread.currentApplication().registerReceiver(new EMNotifier(), filter);
    }

    public void setOnNotificationClickListener(OnNotificationClickListener listener) {
        clickListener = listener;
    }
}

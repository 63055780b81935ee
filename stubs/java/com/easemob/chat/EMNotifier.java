// Stand-in for the Easemob chat SDK: works in this process, no network.
package com.easemob.chat;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// The last receiver of the new-message broadcast, so it hears only a message that no screen took
// (aborted): it notifies it with the app's OnMessageNotifyListener texts (ticker, title, and the
// senders and messages still unread), and a tap opens the app's OnNotificationClickListener intent.
class EMNotifier extends BroadcastReceiver {
    static final int NOTIFY_ID = 341;

    @Override
    public void onReceive(Context context, Intent intent) {
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        EMMessage message = EMChatManager.getInstance().getMessage(intent.getStringExtra("msgid"));
        if (message == null) {
            return;
        }
        int senders = 0;
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            if (conversation.getUnreadMsgCount() > 0) {
                senders++;
            }
        }
        OnMessageNotifyListener texts = options.notifyListener;
        PendingIntent tap = PendingIntent.getActivity(context, 0, options.clickListener.onNotificationClick(message),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(texts.onSetSmallIcon(message))
                .setWhen(message.getMsgTime()).setAutoCancel(true).setTicker(texts.onNewMessageNotify(message))
                .setContentTitle(texts.onSetNotificationTitle(message))
                .setContentText(texts.onLatestMessageNotify(message, senders, EMChatManager.getInstance().getUnreadMsgsCount()))
                .setContentIntent(tap);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFY_ID, builder.build());
    }
}

/*
 * Registers one receiver for the chat library's read-ack action and removes it again on request.
 * On each broadcast the receiver aborts it, finds the message by sender and id, marks it acked,
 * and reports sender, id and message to the listener given at registration.
 */
package com.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

public class AckReceiverRegistrar implements ReceiverBinder {
    private AckMessageReceiver ackReceiver;

    public void register(Context context, int priority, IntentListener listener) {
        ackReceiver = new AckMessageReceiver(listener);
        IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getAckMessageBroadcastAction());
        intentFilter.setPriority(priority);
        context.registerReceiver(ackReceiver, intentFilter);
    }

    /**
     * The field is cleared after removal, so a second unregister call, or one before register,
     * does nothing.
     */
    public void unregister(Context context) {
        if(ackReceiver != null) {
            context.unregisterReceiver(ackReceiver);
            ackReceiver = null;
        }

    }

    private class AckMessageReceiver extends BroadcastReceiver {
        private MessageAckListener listener;

        public AckMessageReceiver(MessageAckListener listener) {
            this.listener = listener;
        }

        public void onReceive(Context context, Intent intent) {
            // Stops the ordered broadcast here so lower-priority receivers for the ack action do
            // not get it.
            abortBroadcast();
            String msgId = intent.getStringExtra("msgid");
            String from = intent.getStringExtra("from");
            EMConversation conversation = EMChatManager.getInstance().getConversation(from);
            EMMessage msg = null;
            if(conversation != null) {
                msg = conversation.getMessage(msgId);
                if(msg != null) {
                    msg.isAcked = true;
                }
            }

            // With a null listener the message is still marked acked, but nobody is told.
            if(listener != null) {
                listener.onMessageAck(from, msgId, msg);
            }

        }
    }
}

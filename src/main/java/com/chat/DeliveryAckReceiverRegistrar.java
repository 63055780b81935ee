/*
 * Registers one receiver for the chat library's delivery-ack action and removes it on request.
 * Each broadcast is aborted, the acknowledged message is looked up in the sender's conversation by
 * id and marked delivered, and then sender, id and message are reported to the listener.
 */
package com.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

public class DeliveryAckReceiverRegistrar implements ReceiverBinder {
    private DeliveryAckReceiver deliveryAckReceiver;

    public void register(Context context, int priority, IntentListener listener) {
        deliveryAckReceiver = new DeliveryAckReceiver(listener);
        IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getDeliveryAckMessageBroadcastAction());
        intentFilter.setPriority(priority);
        context.registerReceiver(deliveryAckReceiver, intentFilter);
    }

    /**
     * Clearing the field afterwards makes a second call, or a call before register, do nothing.
     */
    public void unregister(Context context) {
        if(deliveryAckReceiver != null) {
            context.unregisterReceiver(deliveryAckReceiver);
            deliveryAckReceiver = null;
        }

    }

    private class DeliveryAckReceiver extends BroadcastReceiver {
        private MessageAckListener listener;

        public DeliveryAckReceiver(MessageAckListener listener) {
            this.listener = listener;
        }

        public void onReceive(Context context, Intent intent) {
            abortBroadcast();
            String msgId = intent.getStringExtra("msgid");
            String from = intent.getStringExtra("from");
            EMConversation conversation = EMChatManager.getInstance().getConversation(from);
            EMMessage msg = null;
            if(conversation != null) {
                // When the conversation or id is not found, msg stays null, nothing is marked, and
                // the listener still gets the call with a null message.
                msg = conversation.getMessage(msgId);
                if(msg != null) {
                    msg.isDelivered = true;
                }
            }

            if(listener != null) {
                listener.onMessageAck(from, msgId, msg);
            }

        }
    }
}

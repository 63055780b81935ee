/*
 * Bridges the chat library's broadcast actions to five abstract callbacks that a subclass
 * implements. Each register method builds one inner receiver, filters it on the library's action
 * string with the given priority, and registers it on the stored context; unregisterAll later
 * removes whichever receivers were created. Every inner receiver aborts the ordered broadcast, so
 * lower-priority receivers for the same action do not get it. The ack and delivery-ack receivers
 * first find the message in the sender's conversation and set its flag, then pass it on.
 */
package com.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

public abstract class AbstractChatReceiver extends StatusListener {
    private DirectMessageReceiver newMessageReceiver;
    private AckBroadcastReceiver ackReceiver;
    private DeliveryAckBroadcastReceiver deliveryAckReceiver;
    private CmdBroadcastReceiver cmdReceiver;
    private NewMessageIntentReceiver newMessageIntentReceiver;
    /**
     * Used both to register and to unregister, so every receiver is removed through the same
     * context that added it.
     */
    private Context context;

    public AbstractChatReceiver(Context context) {
        this.context = context;
    }

    /**
     * Higher priority values run earlier in an ordered broadcast; since this receiver aborts it, a
     * lower-priority receiver on the same action sees nothing.
     */
    public void registerNewMessageReceiver(int priority) {
        this.newMessageReceiver = new DirectMessageReceiver();
        IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        intentFilter.setPriority(priority);
        this.context.registerReceiver(this.newMessageReceiver, intentFilter);
    }

    public void registerAckReceiver(int priority) {
        this.ackReceiver = new AckBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getAckMessageBroadcastAction());
        intentFilter.setPriority(priority);
        this.context.registerReceiver(this.ackReceiver, intentFilter);
    }

    public void registerDeliveryAckReceiver(int priority) {
        this.deliveryAckReceiver = new DeliveryAckBroadcastReceiver();
        IntentFilter ackMessageIntentFilter = new IntentFilter(EMChatManager.getInstance().getDeliveryAckMessageBroadcastAction());
        ackMessageIntentFilter.setPriority(priority);
        this.context.registerReceiver(this.deliveryAckReceiver, ackMessageIntentFilter);
    }

    public void registerCmdReceiver(int priority) {
        this.cmdReceiver = new CmdBroadcastReceiver();
        IntentFilter cmdFilter = new IntentFilter(EMChatManager.getInstance().getCmdMessageBroadcastAction());
        cmdFilter.setPriority(priority);
        this.context.registerReceiver(this.cmdReceiver, cmdFilter);
    }

    /**
     * Listens on the same new-message action as registerNewMessageReceiver but hands over the raw
     * intent; if both are registered, the one with the higher priority gets the broadcast and
     * aborts it before the other runs.
     */
    public void registerNewMessageIntentReceiver(int priority) {
        this.newMessageIntentReceiver = new NewMessageIntentReceiver();
        IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        intentFilter.setPriority(priority);
        this.context.registerReceiver(this.newMessageIntentReceiver, intentFilter);
    }

    /**
     * Each field stays null until its register method runs, so only receivers that were actually
     * registered are removed here.
     */
    public void unregisterAll() {
        if(this.newMessageReceiver != null) {
            this.context.unregisterReceiver(this.newMessageReceiver);
        }

        if(this.ackReceiver != null) {
            this.context.unregisterReceiver(this.ackReceiver);
        }

        if(this.cmdReceiver != null) {
            this.context.unregisterReceiver(this.cmdReceiver);
        }

        if(this.deliveryAckReceiver != null) {
            this.context.unregisterReceiver(this.deliveryAckReceiver);
        }

        if(this.newMessageIntentReceiver != null) {
            this.context.unregisterReceiver(this.newMessageIntentReceiver);
        }

    }

    public abstract void onCmdMessage(Intent intent);

    /**
     * from and msgId come from the "from" and "msgid" extras; message is whatever the library
     * returns for that id and may be null.
     */
    public abstract void onNewMessage(String from, String msgId, EMMessage message);

    public abstract void onNewMessageIntent(Intent intent);

    public abstract void onAckMessage(String from, String msgId, EMMessage message);

    public abstract void onDeliveryAckMessage(String from, String msgId, EMMessage message);

    private class NewMessageIntentReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent data) {
            this.abortBroadcast();
            AbstractChatReceiver.this.onNewMessageIntent(data);
        }
    }

    private class CmdBroadcastReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent cmdIntent) {
            this.abortBroadcast();
            AbstractChatReceiver.this.onCmdMessage(cmdIntent);
        }
    }

    private class DeliveryAckBroadcastReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            this.abortBroadcast();
            String msgId = intent.getStringExtra("msgid");
            String from = intent.getStringExtra("from");
            // The message is looked up only in the conversation keyed by the sender, so an id not
            // found there leaves nothing marked and passes a null message.
            EMConversation conversation = EMChatManager.getInstance().getConversation(from);
            EMMessage msg = null;
            if(conversation != null) {
                msg = conversation.getMessage(msgId);
                if(msg != null) {
                    // The flag is set before the subclass is told, so the callback already sees
                    // the message as delivered.
                    msg.isDelivered = true;
                }
            }

            AbstractChatReceiver.this.onDeliveryAckMessage(from, msgId, msg);
        }
    }

    private class AckBroadcastReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            String msgId = intent.getStringExtra("msgid");
            String from = intent.getStringExtra("from");
            EMConversation conversation = EMChatManager.getInstance().getConversation(from);
            EMMessage msg = null;
            if(conversation != null) {
                msg = conversation.getMessage(msgId);
                if(msg != null) {
                    // Sets the read-ack flag on the stored message; the callback still runs with a
                    // null message when the conversation or id is not found.
                    msg.isAcked = true;
                }
            }

            AbstractChatReceiver.this.onAckMessage(from, msgId, msg);
            // Aborting after the callback has the same effect as aborting first, since Android
            // reads the abort flag only after onReceive returns.
            this.abortBroadcast();
        }
    }

    private class DirectMessageReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            String from = intent.getStringExtra("from");
            String msgid = intent.getStringExtra("msgid");
            // Unlike the ack receivers, the message is fetched by id through the chat manager
            // directly, not from the sender's conversation.
            EMMessage message = EMChatManager.getInstance().getMessage(msgid);
            AbstractChatReceiver.this.onNewMessage(from, msgid, message);
            this.abortBroadcast();
        }
    }
}

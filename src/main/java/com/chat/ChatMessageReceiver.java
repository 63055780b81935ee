/*
 * Forwards new chat messages from the SDK's broadcast to a callback. register wraps the listener
 * in an inner receiver filtered on EMChatManager's new-message action at the given priority. Each
 * broadcast then yields the sender, the message id and the message looked up by that id.
 */
package com.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

/**
 * 定义接收新消息的Receiver
 * @className ChatMessageReceiver
 * @packageName com.chat
 *
 */
public class ChatMessageReceiver implements ReceiverBinder {

	private NewMessageReceiver receiver;
	
	@Override
	public void register(Context context, int intentPriority, IntentListener listener) {
		this.receiver = new NewMessageReceiver(listener);
		final IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		intentFilter.setPriority(intentPriority);
		context.registerReceiver(receiver, intentFilter);
	}

	@Override
	public void unregister(Context context) {
		// The null check turns a repeated unregister into a no-op instead of an
		// IllegalArgumentException from Android.
		if(this.receiver != null){
			context.unregisterReceiver(receiver);
			this.receiver = null;
		}
	}
	
	
	private class NewMessageReceiver extends BroadcastReceiver {
		
		private MessageAckListener listener;

		public NewMessageReceiver(MessageAckListener listener) {
			this.listener = listener;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// For an ordered broadcast this keeps lower-priority receivers from getting it.
			abortBroadcast();
			String from = intent.getStringExtra("from");
			String msgid = intent.getStringExtra("msgid");
			EMMessage message = EMChatManager.getInstance().getMessage(msgid);
			if(this.listener != null){
				this.listener.onMessageAck(from, msgid, message);
			}
		}
	}

}

/*
 * Empty defaults for both callbacks, so subclasses override only what they need, such as the
 * onMessageAck used by ChatMessageReceiver.
 */
package com.chat;

import android.content.Intent;

import com.easemob.chat.EMMessage;

/**
 * 接收消息Intent及消息回调的空实现
 * @className IntentListener
 * @packageName com.chat
 *
 */
public abstract class IntentListener implements IntentHandler, MessageAckListener{

	@Override
	public void handleIntent(Intent intent) {

	}

	@Override
	public void onMessageAck(String from, String msgid, EMMessage message) {

	}

}

/*
 * Supplies ChatHelper with this app's notification handling: message notifications go through a
 * ChatMessageNotifier and notification taps through a NotificationClickHandler, each given this
 * config.
 */
package cn.elvevan.moviedate.application;

import chat.ChatHelper;
import chatmodel.ChatModel;

import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.OnNotificationClickListener;

public class ChatConfig extends ChatHelper {
	
	@Override
	protected ChatModel createModel() {
		return null;
	}
	
	@Override
	protected OnMessageNotifyListener createMessageNotifyListener() {
		return new ChatMessageNotifier(this);
	}
	
	@Override
	protected OnNotificationClickListener createNotificationClickListener() {
		return new NotificationClickHandler(this);
	}
	
}

/*
 * Builds the text, title and icon for chat-message notifications from an incoming EMMessage; the
 * sender is shown either as the official assistant or by the HX_KEY_NICK attribute carried in the
 * message.
 */
package cn.elvevan.moviedate.application;

import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.utils.Constants;

import com.easemob.chat.EMMessage;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.TextMessageBody;

class ChatMessageNotifier implements OnMessageNotifyListener{
	final ChatConfig config;
	
	ChatMessageNotifier(ChatConfig config){
		this.config = config;
	}

	@Override
	public String onNewMessageNotify(EMMessage message) {
		
		String content = "";
		
		if(message.getType() == EMMessage.Type.TXT){
			content = ((TextMessageBody)message.getBody()).getMessage();
			// Each bracketed token of two or three characters, such as "[ab]", becomes the emoji
			// placeholder "[表情]", so raw emoji codes do not show in the notification.
			content = content.replaceAll("\\[.{2,3}\\]", "[表情]");
		}else if(message.getType() == EMMessage.Type.IMAGE){
			content = "图片";
		}
	
		String msg = "";
		//"53"为官方小助手的账号
		if(Constants.CUSTOMER_ID.equals(message.getFrom())){
			msg = "影约官方小助手: " + content;
		}else{
			// A missing nickname gives ": text", and message types other than text or image give
			// empty content.
			msg = message.getStringAttribute("HX_KEY_NICK", "") + ": " + content;
		}
		//内容
		return msg;
	}

	@Override
	public String onLatestMessageNotify(EMMessage message,
			int fromUsersNum, int messageNum) {
		return fromUsersNum + "个好友，发来了" + messageNum + "条消息";
	}

	@Override
	public String onSetNotificationTitle(EMMessage message) {
		String title = message.getFrom();	
		if(Constants.CUSTOMER_ID.equals(title)){
			title = "影约官方小助手";
		}else {
			title = message.getStringAttribute("HX_KEY_NICK", "");
		}
		return title;
	}

	@Override
	public int onSetSmallIcon(EMMessage message) {
		return R.drawable.ic_logo;
	}

}

/*
 * Turns a tapped chat notification into an Intent that opens MessageChatAct. For one-to-one chats
 * it packs the sender's details; for any other chat type it passes only the group id.
 */
package cn.elvevan.moviedate.application;

import android.content.Intent;
import android.os.Bundle;

import cn.elvevan.moviedate.act.MessageChatAct;

import com.easemob.chat.EMMessage;
import com.easemob.chat.OnNotificationClickListener;
import com.easemob.chat.TextMessageBody;

class NotificationClickHandler implements OnNotificationClickListener {
	final ChatConfig config;
	
	NotificationClickHandler(ChatConfig config){
		this.config = config;
	}

	@Override
	public Intent onNotificationClick(EMMessage message) {
		
		// appContext comes from the ChatHelper base of the config passed to the constructor.
		Intent intent = new Intent(config.appContext, MessageChatAct.class);
		EMMessage.ChatType chatType = message.getChatType();
		if (chatType == EMMessage.ChatType.Chat) { // 单聊信息
			Bundle bundle = new Bundle();
			bundle.putString("ID", message.getFrom());
			bundle.putString("KEY_NICK", message.getStringAttribute("HX_KEY_NICK", ""));
			bundle.putString("KEY_USER_IMAGES", message.getStringAttribute("HX_KEY_AVATAR", ""));
			bundle.putLong("KEY_TIME", message.getMsgTime());
			// KEY_EXTRAS is set only for text or image messages; other message types leave it out
			// of the bundle.
			if(message.getType() == EMMessage.Type.TXT){
				bundle.putString("KEY_EXTRAS", ((TextMessageBody)message.getBody()).getMessage());
			}else if(message.getType() == EMMessage.Type.IMAGE){
				bundle.putString("KEY_EXTRAS", "图片");
			}
			intent.putExtra("KEY_STATE", "-9");
			// The sender details travel as one nested Bundle under KEY_DATAS, so the receiver must
			// fetch that bundle first.
			intent.putExtra("KEY_DATAS", bundle);
		} else {
			
			// 群聊信息
			// message.getTo()为群聊id
			intent.putExtra("groupId", message.getTo());
		}
		
		return intent;
	}
	
}

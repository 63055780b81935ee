/*
 * When a chat message is acknowledged, it saves a summary of it for the chat, shows the red dot
 * and a system notification, and reloads the message list if that fragment is visible. A refresh
 * is marked pending first in every case, even when the list reloads at once.
 */
package cn.elvevan.moviedate.act;

import android.view.View;

import cn.elvevan.moviedate.model.MessageType;
import cn.elvevan.moviedate.model.User;

import app.dao.MessageTypeDao;
import app.movie.MessageFragment;

import com.chat.IntentListener;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

class MainMessageListener extends IntentListener {
    final MainAct activity;

    MainMessageListener(MainAct activity) {
        this.activity = activity;
    }

    @Override
    public void onMessageAck(String chatId, String userName, EMMessage message) {
        activity.setRefreshPending(true);

        // Text messages keep their text, image messages get a fixed placeholder word, and other
        // types leave the content unset.
        MessageType messageType = new MessageType();
        if (message.getType() == EMMessage.Type.TXT) {
            String msg = ((TextMessageBody) message.getBody()).getMessage();
            messageType.setContent(msg);
        } else if (message.getType() == EMMessage.Type.IMAGE) {
            messageType.setContent("图片");
        }
        // Missing nickname or avatar attributes become empty strings rather than null.
        messageType.setUsername(message.getStringAttribute("HX_KEY_NICK", ""));
        messageType.setTime(message.getMsgTime());
        // The chat id is stored in the type field, and the summary is tied to the logged-in user's
        // id.
        messageType.setType(chatId);
        messageType.setPic(message.getStringAttribute("HX_KEY_AVATAR", ""));
        messageType.setLoginUid(User.getInstance().getUserId());
        MessageTypeDao.getInstance(activity).replace(messageType);

        activity.redPointView.setVisibility(View.VISIBLE);
        //加入系统提醒
        activity.showNotification(message);

        MessageFragment fragment = (MessageFragment) activity.fragments[2];
        if (fragment.isVisible()) {
            fragment.reloadMessages();
        }
    }
}

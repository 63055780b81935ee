/*
 * Turns each acknowledged chat message into a MessageType row for the logged-in user and stores it
 * through MessageTypeDao.replace. The row holds the sender's nickname, avatar, send time and
 * sender id taken from the message. If the sender is not the user this chat screen is open with,
 * it raises a notification. Otherwise it refreshes the chat list and scrolls to the last row.
 */
package cn.elvevan.moviedate.act;

import app.dao.MessageTypeDao;
import cn.elvevan.moviedate.model.MessageType;
import cn.elvevan.moviedate.model.User;

import com.chat.IntentListener;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

class ChatMessageListener extends IntentListener {
    final MessageChatAct activity;

    ChatMessageListener(MessageChatAct activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onMessageAck(String from, String msgId, EMMessage message)
    {
        MessageType messageType = new MessageType();
        // Text messages store their body and image messages store a fixed placeholder string; any
        // other type leaves content unset.
        if(message.getType() == EMMessage.Type.TXT)
            messageType.setContent(((TextMessageBody)message.getBody()).getMessage());
        else
        if(message.getType() == EMMessage.Type.IMAGE)
            messageType.setContent("\u56FE\u7247");
        messageType.setUsername(message.getStringAttribute("HX_KEY_NICK", ""));
        messageType.setTime(message.getMsgTime());
        messageType.setType(from);
        messageType.setPic(message.getStringAttribute("HX_KEY_AVATAR", ""));
        messageType.setLoginUid(User.getInstance().getUserId());
        MessageTypeDao.getInstance(activity).replace(messageType);
        if(!from.equals(activity.userId))
        {
            activity.showNotification(message);
        } else
        {
            activity.adapter.notifyDataSetChanged();
            activity.listView.setSelection(activity.listView.getCount() - 1);
        }
    }
}

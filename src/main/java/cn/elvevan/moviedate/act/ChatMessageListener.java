package cn.elvevan.moviedate.act;

import app.dao.MessageTypeDao;
import cn.elvevan.moviedate.model.MessageType;
import cn.elvevan.moviedate.model.User;

import com.chat.IntentListener;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

/**
 * Each received message is saved as the sender's latest conversation entry. Image messages store a
 * fixed label, and other types leave the content unset.
 */
class ChatMessageListener extends IntentListener {
    final MessageChatAct activity;

    ChatMessageListener(MessageChatAct messagechatact)
    {
        super();
        activity = messagechatact;
    }

    @Override
    public void onMessageAck(String from, String msgId, EMMessage emmessage)
    {
        MessageType messagetype = new MessageType();
        if(emmessage.getType() == com.easemob.chat.EMMessage.Type.TXT)
            messagetype.setContent(((TextMessageBody)emmessage.getBody()).getMessage());
        else
        if(emmessage.getType() == com.easemob.chat.EMMessage.Type.IMAGE)
            messagetype.setContent("\u56FE\u7247");
        messagetype.setUsername(emmessage.getStringAttribute("HX_KEY_NICK", ""));
        messagetype.setTime(emmessage.getMsgTime());
        messagetype.setType(from);
        messagetype.setPic(emmessage.getStringAttribute("HX_KEY_AVATAR", ""));
        messagetype.setLoginUid(User.getInstance().getUserId());
        MessageTypeDao.getInstance(activity).replace(messagetype);
        // A message from another user raises a notification. A message from the open chat
        // refreshes the list and scrolls to the last row.
        if(!from.equals(activity.userId))
        {
            activity.showNotification(emmessage);
        } else
        {
            activity.adapter.notifyDataSetChanged();
            activity.listView.setSelection(activity.listView.getCount() - 1);
        }
    }
}

/*
 * A chat partner taken from a stored push message: the constructor loads the PUSH_MESSAGE row, and
 * every getter reads from it.
 */
package app.message;

import android.content.Context;

import cn.elvevan.moviedate.model.MessageType;
import cn.elvevan.moviedate.model.PushMessage;
import cn.elvevan.moviedate.model.User;

import app.dao.MessageTypeDao;
import app.dao.PushMessageDao;

public class PushMessageSource extends MessageSource {
    private PushMessage message;

    public PushMessageSource(String userId, Context context) {
        super(userId, context);
        loadMessage();
    }

    private void loadMessage() {
        // The constructor's userId is used as the row ID here, not as a sender UID. A failed
        // lookup leaves a blank PushMessage.
        message = PushMessageDao.getInstance(context).findById(userId);
    }

    @Override
    public String getUserId() {
        // Returns the sender UID of the loaded row, which can differ from the id passed to the
        // constructor.
        return String.valueOf(message.getUid());
    }

    @Override
    public String getNickname() {
        return message.getUsername();
    }

    @Override
    public String getAvatarUrl() {
        return message.getPic();
    }

    @Override
    public void sendMessage(String content) {
        MessageType conversation = new MessageType();
        conversation.setTime(System.currentTimeMillis());
        conversation.setContent(content);
        conversation.setUsername(getNickname());
        conversation.setPic(getAvatarUrl());
        conversation.setType(String.valueOf(message.getUid()));
        conversation.setLoginUid(User.getInstance().getUserId());
        MessageTypeDao.getInstance(context).replace(conversation);
    }

}

/*
 * A chat partner taken from the stored conversation row whose TYPE is the given id and whose
 * LOGINUID is the current user. The row is loaded once, in the constructor. For
 * Constants.CUSTOMER_ID, the name and avatar are fixed values instead of row data.
 */
package app.message;

import android.content.Context;

import cn.elvevan.moviedate.model.MessageType;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.Constants;

import app.dao.MessageTypeDao;

public class TypeMessageSource extends MessageSource {
    private MessageType message;

    public TypeMessageSource(String userId, Context context) {
        super(userId, context);
        loadMessage();
    }

    private void loadMessage() {
        // findByTypeAndUser returns a MessageType even when no row matches, so message is never
        // null here, though its fields may be empty.
        message = MessageTypeDao.getInstance(context).findByTypeAndUser(userId, User.getInstance().getUserId());
    }

    @Override
    public String getUserId() {
        // Id "53" answers from constants, so it works even when no stored row exists. A stored
        // row's type is this same id, so the partner is the id passed in, stored row or not.
        if (Constants.CUSTOMER_ID.equals(userId)) {
            return Constants.CUSTOMER_ID;
        }
        return userId;
    }

    @Override
    public String getNickname() {
        if (Constants.CUSTOMER_ID.equals(userId)) {
            return "官方小助手";
        }
        return message.getUsername();
    }

    @Override
    public String getAvatarUrl() {
        if (Constants.CUSTOMER_ID.equals(userId)) {
            return "http://assets.example/icon.jpg";
        }
        return message.getPic();
    }

    @Override
    public void sendMessage(String content) {
        MessageType conversation = new MessageType();
        conversation.setTime(System.currentTimeMillis());
        conversation.setContent(content);
        conversation.setUsername(getNickname());
        conversation.setPic(getAvatarUrl());
        // Storing under the same id means replace overwrites this conversation's row instead of
        // adding a new one.
        conversation.setType(getUserId());
        conversation.setLoginUid(User.getInstance().getUserId());
        MessageTypeDao.getInstance(context).replace(conversation);
    }

}

/*
 * A back-office notice built from a Bundle. Constructing it records the notice as a conversation
 * row right away, and it reports itself as notifying. Its identity comes from the Bundle keys,
 * with fixed values for Constants.CUSTOMER_ID.
 */
package app.message;

import android.content.Context;
import android.os.Bundle;

import cn.elvevan.moviedate.model.MessageType;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.Constants;

import app.dao.MessageTypeDao;

public class SystemMessageSource extends MessageSource {

    public SystemMessageSource(Bundle extras, Context context) {
        super(extras, context);
        // Runs after super has set extras and context, which saveMessage and the getters need.
        saveMessage();
    }

    private void saveMessage() {
        // A missing KEY_EXTRAS gives empty content, and a missing KEY_TIME below gives time 0.
        String extrasMsg = extras.getString("KEY_EXTRAS", "");
        MessageType conversation = new MessageType();
        conversation.setContent(extrasMsg);
        conversation.setUsername(getNickname());
        conversation.setTime(extras.getLong("KEY_TIME", 0L));
        conversation.setType(getUserId());
        conversation.setPic(getAvatarUrl());
        conversation.setLoginUid(User.getInstance().getUserId());
        // Replaces any row for this login user and partner id, so a newer notice overwrites the
        // older one.
        MessageTypeDao.getInstance(context).replace(conversation);
    }

    @Override
    public String getUserId() {
        return extras.getString("ID");
    }

    @Override
    public String getNickname() {
        if (Constants.CUSTOMER_ID.equals(getUserId())) {
            return "官方小助手";
        }
        return extras.getString("KEY_NICK");
    }

    @Override
    public String getAvatarUrl() {
        if (Constants.CUSTOMER_ID.equals(getUserId())) {
            return "http://assets.example/icon.jpg";
        }
        return extras.getString("KEY_USER_IMAGES");
    }

    @Override
    public boolean isNotifying() {
        // The only source shown here whose override returns true.
        return true;
    }

    @Override
    public void sendMessage(String content) {
        MessageType conversation = new MessageType();
        conversation.setTime(System.currentTimeMillis());
        conversation.setContent(content);
        conversation.setUsername(getNickname());
        conversation.setPic(getAvatarUrl());
        conversation.setType(getUserId());
        conversation.setLoginUid(User.getInstance().getUserId());
        MessageTypeDao.getInstance(context).replace(conversation);
    }

}

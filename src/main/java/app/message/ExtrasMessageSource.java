/*
 * A chat partner described by a notification Bundle. The partner id, nickname and avatar come from
 * its keys, with fixed values for Constants.CUSTOMER_ID, and sent text is stored as that partner's
 * conversation row.
 */
package app.message;

import android.content.Context;
import android.os.Bundle;

import cn.elvevan.moviedate.model.MessageType;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.Constants;

import app.dao.MessageTypeDao;

public class ExtrasMessageSource extends MessageSource {

    public ExtrasMessageSource(Bundle extras, Context context) {
        super(extras);
        this.context = context;
    }

    /**
     * This constructor leaves context null, and sendMessage passes that context to
     * MessageTypeDao.getInstance.
     */
    public ExtrasMessageSource(Bundle extras) {
        super(extras);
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
    public void sendMessage(String content) {
        MessageType conversation = new MessageType();
        conversation.setTime(System.currentTimeMillis());
        conversation.setContent(content);
        conversation.setUsername(getNickname());
        conversation.setPic(getAvatarUrl());
        // TYPE is the partner id, so replace overwrites any row this login user already has with
        // that partner.
        conversation.setType(getUserId());
        conversation.setLoginUid(User.getInstance().getUserId());
        MessageTypeDao.getInstance(context).replace(conversation);
    }

    @Override
    public double getExtraValue() {
        // Reads KEY_EXTRAS as a double and gives 0.0 when the key is absent or not a double.
        return extras.getDouble("KEY_EXTRAS", 0.0);
    }

}

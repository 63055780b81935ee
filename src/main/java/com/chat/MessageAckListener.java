/*
 * Callback receiving sender, message id and the matching message, possibly null.
 */
package com.chat;

import com.easemob.chat.EMMessage;

public interface MessageAckListener {
    void onMessageAck(String from, String msgId, EMMessage message);
}

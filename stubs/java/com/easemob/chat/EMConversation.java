// Stand-in for the Easemob chat SDK: works in this process, no network.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EMConversation {
    final String owner;
    final String username;
    final List<EMMessage> messages = Collections.synchronizedList(new ArrayList<EMMessage>());

    EMConversation(String owner, String username) {
        this.owner = owner;
        this.username = username;
    }

    public void addMessage(EMMessage message) {
        messages.add(message);
    }

    public List<EMMessage> getAllMessages() {
        return messages;
    }

    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public EMMessage getMessage(int position) {
        return messages.get(position);
    }

    public EMMessage getMessage(String msgId) {
        synchronized (messages) {
            for (EMMessage message : messages) {
                if (msgId != null && msgId.equals(message.msgId)) {
                    return message;
                }
            }
        }
        return null;
    }

    public int getMsgCount() {
        return messages.size();
    }

    public int getUnreadMsgCount() {
        int count = 0;
        synchronized (messages) {
            for (EMMessage message : messages) {
                if (message.unread && message.direct == EMMessage.Direct.RECEIVE) {
                    count++;
                }
            }
        }
        return count;
    }

    // Reading the conversation sends a read ack to each sender.
    public void resetUnreadMsgCount() {
        synchronized (messages) {
            for (EMMessage message : messages) {
                if (message.unread && message.direct == EMMessage.Direct.RECEIVE && message.from != null) {
                    EMChatManager.getInstance().post(message.from, EMChatManager.getInstance().getAckMessageBroadcastAction(), message.msgId, owner);
                }
                message.unread = false;
            }
        }
    }

    public void resetUnsetMsgCount() {
        resetUnreadMsgCount();
    }

    // Every message is held in memory, so this only returns the page before the given message.
    public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        EMMessage start = getMessage(startMsgId);
        int end = start == null ? 0 : messages.indexOf(start);
        return new ArrayList<EMMessage>(messages.subList(Math.max(0, end - pageSize), end));
    }

    public boolean removeMessage(String msgId) {
        return messages.remove(getMessage(msgId));
    }
}

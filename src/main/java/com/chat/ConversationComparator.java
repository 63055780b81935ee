/*
 * Orders conversations by the time of their last message, newest first, for ChatManager's sorted
 * list, which passes only conversations holding at least one message.
 */
package com.chat;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.Comparator;

class ConversationComparator implements Comparator {
    final ChatManager chatManager;

    ConversationComparator(ChatManager chatManager) {
        this.chatManager = chatManager;
    }

    public int compare(Object lhs, Object rhs) {
        return compareLastMessageTime((EMConversation)lhs, (EMConversation)rhs);
    }

    public int compareLastMessageTime(EMConversation lhs, EMConversation rhs) {
        EMMessage lastMsgRhs = rhs.getLastMessage();
        EMMessage lastMsgLhs = lhs.getLastMessage();
        // Example: lhs last at 100 and rhs at 200 gives 1, so rhs sorts before lhs; equal times
        // give 0.
        return lastMsgRhs.getMsgTime() == lastMsgLhs.getMsgTime()?0:(lastMsgRhs.getMsgTime() > lastMsgLhs.getMsgTime()?1:-1);
    }
}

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
        return this.compareLastMessageTime((EMConversation)lhs, (EMConversation)rhs);
    }

    public int compareLastMessageTime(EMConversation lhs, EMConversation rhs) {
        EMMessage lastMsgLhs = rhs.getLastMessage();
        EMMessage lastMsgRhs = lhs.getLastMessage();
        return lastMsgLhs.getMsgTime() == lastMsgRhs.getMsgTime()?0:(lastMsgLhs.getMsgTime() > lastMsgRhs.getMsgTime()?1:-1);
    }
}

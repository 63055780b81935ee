/*
 * Wraps the chat library's singleton managers behind one app-wide object for sending, reading and
 * maintaining chat history. Typed sends, whether from the per-type helpers or from
 * sendMessageOfType, pack their values as strings into an args array, and sendTypedMessage parses
 * them back into the matching message body, copies extra attributes, adds the message to the local
 * conversation and hands it to the library. Command messages take a separate path and are sent
 * without being added to a conversation. Its only state of its own is the flag that keeps initChat
 * from calling the library twice.
 */
package com.chat;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.Status;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.exceptions.EaseMobException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class ChatManager {
    private static ChatManager instance = null;
    private boolean appInited = false;

    private ChatManager() {
    }

    /**
     * The null check is repeated while holding the class lock, so callers that pass the unlocked
     * check in getInstance together still create only one instance.
     */
    private static synchronized void createInstance() {
        if(instance == null) {
            instance = new ChatManager();
        }

    }

    public static ChatManager getInstance() {
        if(instance == null) {
            createInstance();
        }

        return instance;
    }

    /**
     * The args layout depends on type: TXT holds the text; IMAGE and FILE a file path; VOICE a
     * path and length; LOCATION an address, latitude and longitude; VIDEO a path, thumbnail path
     * and length. Numbers are parsed back from strings, so a non-numeric value throws
     * NumberFormatException before anything is added or sent.
     */
    private void sendTypedMessage(String[] args, HashMap attributes, String toWho, EMMessage.Type type, MessageCallback messageCallback) {
        EMConversation conversation = EMChatManager.getInstance().getConversation(toWho);
        EMMessage message = EMMessage.createSendMessage(type);
        switch(type) {
            case TXT:
                message.addBody(new TextMessageBody(args[0]));
                break;
            case IMAGE:
                message.addBody(new ImageMessageBody(new File(args[0])));
                break;
            case VIDEO:
                File videoFile = new File(args[0]);
                // The video size is read from the file on disk; File.length returns 0 for a file
                // that does not exist.
                message.addBody(new VideoMessageBody(videoFile, args[1], Integer.parseInt(args[2]), videoFile.length()));
                break;
            case LOCATION:
                // Example: sendLocation("Home", 31.2, 121.5, ...) gives args {"Home", "31.2",
                // "121.5"}, and parseDouble restores the same two doubles.
                message.addBody(new LocationMessageBody(args[0], Double.parseDouble(args[1]), Double.parseDouble(args[2])));
                break;
            case VOICE:
                message.addBody(new VoiceMessageBody(new File(args[0]), Integer.parseInt(args[1])));
                break;
            case FILE:
                message.addBody(new NormalFileMessageBody(new File(args[0])));
        }

        // Only Integer, String and Boolean values are copied; values of any other type are skipped
        // without error.
        if(attributes != null) {
            Iterator keys = attributes.keySet().iterator();

            while(keys.hasNext()) {
                String key = (String)keys.next();
                Object value = attributes.get(key);
                if(value instanceof Integer) {
                    message.setAttribute(key, ((Integer)value).intValue());
                } else if(value instanceof String) {
                    message.setAttribute(key, (String)value);
                } else if(value instanceof Boolean) {
                    message.setAttribute(key, ((Boolean)value).booleanValue());
                }
            }
        }

        message.setReceipt(toWho);
        // Adding the message to the local conversation before sending makes it appear in history
        // while its send is still pending.
        conversation.addMessage(message);
        this.sendMessage(message, messageCallback);
    }

    public void sendMessage(EMMessage message, MessageCallback messageCallback) {
        EMChatManager.getInstance().sendMessage(message, messageCallback);
    }

    public void sendText(String text, String toWho, MessageCallback messageCallback) {
        String[] args = new String[]{text};
        this.sendTypedMessage(args, null, toWho, Type.TXT, messageCallback);
    }

    public void sendVoice(String filePath, int length, String toWho, MessageCallback messageCallback) {
        String[] args = new String[]{filePath, String.valueOf(length)};
        this.sendTypedMessage(args, null, toWho, Type.VOICE, messageCallback);
    }

    public void sendImage(String filePath, String toWho, MessageCallback messageCallback) {
        String[] args = new String[]{filePath};
        this.sendTypedMessage(args, null, toWho, Type.IMAGE, messageCallback);
    }

    public void sendLocation(String addr, double lat, double lng, String toWho, MessageCallback messageCallback) {
        String[] args = new String[]{addr, String.valueOf(lat), String.valueOf(lng)};
        this.sendTypedMessage(args, null, toWho, Type.LOCATION, messageCallback);
    }

    public void sendFile(String filePath, String toWho, MessageCallback messageCallback) {
        String[] args = new String[]{filePath};
        this.sendTypedMessage(args, null, toWho, Type.FILE, messageCallback);
    }

    public void sendVideo(String filePath, String thumbPath, int length, String toWho, MessageCallback messageCallback) {
        String[] args = new String[]{filePath, thumbPath, String.valueOf(length)};
        this.sendTypedMessage(args, null, toWho, Type.VIDEO, messageCallback);
    }

    /**
     * Unlike the per-type helpers, this entry point checks the array length first and can attach
     * attributes.
     */
    public void sendMessageOfType(String[] args, HashMap attributes, String toWho, ChatMessageType msgType, MessageCallback messageCallback) throws Exception {
        if(!this.checkArgCount(args, msgType)) {
            // A wrong argument count throws a plain Exception with an empty message, and nothing
            // is created or sent.
            throw new Exception("");
        } else {
            switch(msgType) {
                case TXT:
                    this.sendTypedMessage(args, attributes, toWho, Type.TXT, messageCallback);
                    break;
                case IMAGE:
                    this.sendTypedMessage(args, attributes, toWho, Type.IMAGE, messageCallback);
                    break;
                case VOICE:
                    this.sendTypedMessage(args, attributes, toWho, Type.VOICE, messageCallback);
                    break;
                case LOCATION:
                    this.sendTypedMessage(args, attributes, toWho, Type.LOCATION, messageCallback);
                    break;
                case FILE:
                    this.sendTypedMessage(args, attributes, toWho, Type.FILE, messageCallback);
                    break;
                case VIDEO:
                    this.sendTypedMessage(args, attributes, toWho, Type.VIDEO, messageCallback);
            }

        }
    }

    // Each message type expects a fixed number of string arguments
    private boolean checkArgCount(String[] args, ChatMessageType msgType) {
        // Example: a VOICE send with args {"a.amr"} has length 1 instead of 2, so this returns
        // false and the send is rejected.
        boolean result = true;
        switch(msgType) {
            case TXT:
            case IMAGE:
            case FILE:
                result = args.length == 1;
                break;
            case VOICE:
                result = args.length == 2;
                break;
            case LOCATION:
            case VIDEO:
                result = args.length == 3;
                break;
            default:
                result = false;
        }

        return result;
    }

    /**
     * Builds a CMD message carrying only the action string plus any Integer, String or Boolean
     * attributes; unlike sendTypedMessage it is not added to a local conversation before sending.
     */
    public void sendCmdMessage(String action, HashMap attributes, String toWho, MessageCallback messageCallback) {
        EMMessage message = EMMessage.createSendMessage(Type.CMD);
        CmdMessageBody command = new CmdMessageBody(action);
        message.setReceipt(toWho);
        if(attributes != null) {
            Iterator keys = attributes.keySet().iterator();

            while(keys.hasNext()) {
                String key = (String)keys.next();
                Object value = attributes.get(key);
                if(value instanceof Integer) {
                    message.setAttribute(key, ((Integer)value).intValue());
                } else if(value instanceof String) {
                    message.setAttribute(key, (String)value);
                } else if(value instanceof Boolean) {
                    message.setAttribute(key, ((Boolean)value).booleanValue());
                }
            }
        }

        message.addBody(command);
        EMChatManager.getInstance().sendMessage(message, messageCallback);
    }

    public EMConversation getConversation(String withWho) {
        return EMChatManager.getInstance().getConversation(withWho);
    }

    public List getAllMessages(String withWho) {
        EMConversation conversation = this.getConversation(withWho);
        // Returns null rather than an empty list when the library has no conversation for that id.
        return conversation != null?conversation.getAllMessages():null;
    }

    /**
     * Conversations with no messages are left out, and the rest are ordered with the most recent
     * last message first.
     */
    public List getSortedConversations() {
        Hashtable conversations = EMChatManager.getInstance().getAllConversations();
        ArrayList conversationList = new ArrayList();
        Iterator iterator = conversations.values().iterator();

        while(iterator.hasNext()) {
            EMConversation conversation = (EMConversation)iterator.next();
            if(conversation.getAllMessages().size() != 0) {
                conversationList.add(conversation);
            }
        }

        this.sortConversations(conversationList);
        return conversationList;
    }

    private void sortConversations(List conversationList) {
        Collections.sort(conversationList, new ConversationComparator(this));
    }

    public List loadMoreMessages(String withWho, String firstMessageId, int pageSize) {
        EMConversation conversation = EMChatManager.getInstance().getConversation(withWho);
        return conversation.loadMoreMsgFromDB(firstMessageId, pageSize);
    }

    public int getUnreadMessageCount() {
        return EMChatManager.getInstance().getUnreadMsgsCount();
    }

    public int getConversationUnreadCount(String theOtherId) {
        return EMChatManager.getInstance().getConversation(theOtherId).getUnreadMsgCount();
    }

    public void resetUnreadCount(String theOtherId) {
        EMChatManager.getInstance().getConversation(theOtherId).resetUnsetMsgCount();
    }

    public boolean clearConversation(String withWho) {
        return EMChatManager.getInstance().clearConversation(withWho);
    }

    public boolean deleteConversation(String withWho) {
        return EMChatManager.getInstance().deleteConversation(withWho);
    }

    public void removeMessage(String withWho, String msgId) {
        EMChatManager.getInstance().getConversation(withWho).removeMessage(msgId);
    }

    /**
     * Puts the message in a finished state, with status SUCCESS, delivered and not acked, before
     * it is stored.
     */
    public void importMessage(EMMessage message) {
        message.status = Status.SUCCESS;
        message.isAcked = false;
        message.isDelivered = true;
        if(message.getMsgId() == null) {
            // A missing id is replaced by the current time in milliseconds as decimal text, so the
            // value 123456789 becomes "123456789".
            message.setMsgId(Long.toString(System.currentTimeMillis()));
        }

        // A message without sender or recipient is only reported on standard error and never
        // saved; the caller gets no exception.
        if(message.getFrom() == null) {
            System.err.println("import msg error: msg from is null");
        } else if(message.getTo() == null) {
            System.err.println("import msg error: msg to is null");
        } else {
            EMChatManager.getInstance().saveMessage(message);
        }

    }

    /**
     * Library failures are printed and swallowed, so the caller cannot tell whether the user was
     * added.
     */
    public void addToBlackList(String username) {
        try {
            EMContactManager contactManager = EMContactManager.getInstance();
            contactManager.addUserToBlackList(username, true);
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
    }

    public void removeFromBlackList(String username) {
        try {
            EMContactManager contactManager = EMContactManager.getInstance();
            contactManager.deleteUserFromBlackList(username);
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag limits setAppInited to one call for this singleton.
     */
    public void initChat() {
        if(!this.appInited) {
            EMChat.getInstance().setAppInited();
            this.appInited = true;
        }

    }

    /**
     * Public names for the six content types accepted by sendMessageOfType; each maps onto the
     * library's Type of the same name in its switch.
     */
    public static enum ChatMessageType {
        TXT,
        IMAGE,
        VOICE,
        LOCATION,
        FILE,
        VIDEO;
    }
}

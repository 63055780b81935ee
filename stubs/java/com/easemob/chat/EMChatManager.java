// Stand-in for the Easemob chat SDK: works in this process, no network.
package com.easemob.chat;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.util.PathUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

// One store for every user of this process: a message sent to a user id lands in that user's
// conversation with the sender, and the broadcasts for a user go out while that user is logged in
// (or at the next login).
public class EMChatManager {
    static final int ERROR_BLACKLISTED = 210;
    static final int ERROR_FILE = 400;
    private static final EMChatManager instance = new EMChatManager();
    String currentUser;
    private final Map<String, Hashtable<String, EMConversation>> conversations = new HashMap<String, Hashtable<String, EMConversation>>();
    private final Map<String, List<Intent>> pending = new HashMap<String, List<Intent>>();
    private final EMChatOptions chatOptions = new EMChatOptions();

    public static EMChatManager getInstance() {
        return instance;
    }

    public EMChatOptions getChatOptions() {
        return chatOptions;
    }

    /**
     * Unlike the SDK, which checks the account with its server, this ignores the password and
     * calls onSuccess at once on the caller's thread, before any broadcasts that waited for this
     * user go out.
     */
    public void login(String username, String password, EMCallBack callback) {
        List<Intent> waiting;
        synchronized (this) {
            currentUser = username;
            waiting = pending.remove(username);
        }
        callback.onSuccess();
        if (waiting != null) {
            deliver(waiting);
        }
    }

    // The waiting broadcasts go out one after another, each on its own turn of the main looper.
    private void deliver(final List<Intent> waiting) {
        if (waiting.isEmpty()) {
            return;
        }
        broadcast(waiting.remove(0));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(waiting);
            }
        });
    }

    /** Ends the session: broadcasts for the user wait for the next login again. */
    public void logout(EMCallBack callback) {
        synchronized (this) {
            currentUser = null;
        }
        callback.onSuccess();
    }

    /**
     * No server token exists here: the token is only the user id with a prefix, and it reads
     * "token-null" when nobody is logged in.
     */
    public String getAccessToken() {
        return "token-" + currentUser;
    }

    // Every conversation is kept in memory.
    public void loadAllConversations() {
    }

    public String getNewMessageBroadcastAction() {
        return "easemob.newmsg." + EMChatConfig.getInstance().APPKEY;
    }

    public String getAckMessageBroadcastAction() {
        return "easemob.ackmsg." + EMChatConfig.getInstance().APPKEY;
    }

    public String getDeliveryAckMessageBroadcastAction() {
        return "easemob.deliverymsg." + EMChatConfig.getInstance().APPKEY;
    }

    public String getCmdMessageBroadcastAction() {
        return "easemob.cmdmsg." + EMChatConfig.getInstance().APPKEY;
    }

    private synchronized Hashtable<String, EMConversation> conversationsOf(String user) {
        if (!conversations.containsKey(user)) {
            conversations.put(user, new Hashtable<String, EMConversation>());
        }
        return conversations.get(user);
    }

    private synchronized EMConversation conversationOf(String user, String peer) {
        Hashtable<String, EMConversation> all = conversationsOf(user);
        if (!all.containsKey(peer)) {
            all.put(peer, new EMConversation(user, peer));
        }
        return all.get(peer);
    }

    public Hashtable<String, EMConversation> getAllConversations() {
        return conversationsOf(currentUser);
    }

    public EMConversation getConversation(String username) {
        return conversationOf(currentUser, username);
    }

    public boolean clearConversation(String username) {
        getConversation(username).getAllMessages().clear();
        return true;
    }

    public boolean deleteConversation(String username) {
        return getAllConversations().remove(username) != null;
    }

    public EMMessage getMessage(String msgId) {
        for (EMConversation conversation : getAllConversations().values()) {
            EMMessage message = conversation.getMessage(msgId);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    public int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public void saveMessage(EMMessage message) {
        getConversation(message.direct == EMMessage.Direct.RECEIVE ? message.from : message.to).addMessage(message);
    }

    /**
     * No server is involved: delivery happens in this process, a file body is only copied into the
     * app's chatstorage folder, and progress is reported once, as 100, before onSuccess.
     */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        if (message.from == null) {
            message.from = currentUser;
        }
        message.status = EMMessage.Status.INPROGRESS;
        boolean cmd = message.type == EMMessage.Type.CMD;
        if (!cmd && getConversation(message.to).getMessage(message.msgId) == null) {
            getConversation(message.to).addMessage(message);
        }
        if (EMContactManager.getInstance().blocks(message.from, message.to)) {
            fail(message, callback, ERROR_BLACKLISTED, "blocked by the blacklist");
            return;
        }
        if (message.body instanceof FileMessageBody) {
            FileMessageBody body = (FileMessageBody) message.body;
            File local = new File(body.localUrl);
            File stored = new File(EMChatConfig.getInstance().getStorageUrl(), message.msgId + "_" + local.getName());
            try {
                Files.copy(local.toPath(), stored.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception e) {
                fail(message, callback, ERROR_FILE, String.valueOf(e.getMessage()));
                return;
            }
            body.remoteUrl = stored.getAbsolutePath();
        }
        message.progress = 100;
        if (callback != null) {
            callback.onProgress(100, null);
        }
        message.status = EMMessage.Status.SUCCESS;
        if (cmd) {
            post(message.to, getCmdMessageBroadcastAction(), message.msgId, message.from);
        } else {
            conversationOf(message.to, message.from).addMessage(message.receivedCopy());
            post(message.to, getNewMessageBroadcastAction(), message.msgId, message.from);
            post(message.from, getDeliveryAckMessageBroadcastAction(), message.msgId, message.to);
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private void fail(EMMessage message, EMCallBack callback, int code, String error) {
        message.status = EMMessage.Status.FAIL;
        if (callback != null) {
            callback.onError(code, error);
        }
    }

    // Copies the stored file to the body's local path (images also as the "th" thumbnail).
    public void asyncFetchMessage(EMMessage message) {
        FileMessageBody body = (FileMessageBody) message.body;
        try {
            File remote = new File(body.remoteUrl);
            File local = new File(body.localUrl);
            Files.copy(remote.toPath(), local.toPath(), StandardCopyOption.REPLACE_EXISTING);
            if (body instanceof ImageMessageBody) {
                Files.copy(remote.toPath(), new File(PathUtil.getInstance().getImagePath(), "th" + remote.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (Exception e) {
            fail(message, body.downloadCallback, ERROR_FILE, String.valueOf(e.getMessage()));
            return;
        }
        message.progress = 100;
        message.status = EMMessage.Status.SUCCESS;
        if (body.downloadCallback != null) {
            body.downloadCallback.onProgress(100, null);
            body.downloadCallback.onSuccess();
        }
    }

    // Broadcasts to the user now when logged in here, else at the user's next login.
    void post(String user, String action, String msgId, String from) {
        Intent intent = new Intent(action).putExtra("msgid", msgId).putExtra("from", from);
        synchronized (this) {
            if (user == null || !user.equals(currentUser)) {
                if (!pending.containsKey(user)) {
                    pending.put(user, new ArrayList<Intent>());
                }
                pending.get(user).add(intent);
                return;
            }
        }
        broadcast(intent);
    }

    private void broadcast(Intent intent) {
        Application application = ActivityThread.currentApplication();
        intent.setPackage(application.getPackageName());
        application.sendOrderedBroadcast(intent, null);
    }
}

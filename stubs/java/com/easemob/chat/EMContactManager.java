// Stand-in for the Easemob chat SDK: works in this process, no network.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

public class EMContactManager {
    private static final EMContactManager instance = new EMContactManager();
    // owner -> (blocked user -> blocked both ways)
    private final Map<String, Map<String, Boolean>> blackLists = new HashMap<String, Map<String, Boolean>>();

    public static EMContactManager getInstance() {
        return instance;
    }

    public synchronized void addUserToBlackList(String username, boolean both) throws EaseMobException {
        String owner = EMChatManager.getInstance().currentUser;
        if (owner == null) {
            throw new EaseMobException("not logged in");
        }
        if (!blackLists.containsKey(owner)) {
            blackLists.put(owner, new HashMap<String, Boolean>());
        }
        blackLists.get(owner).put(username, both);
    }

    public synchronized void deleteUserFromBlackList(String username) throws EaseMobException {
        Map<String, Boolean> list = blackLists.get(EMChatManager.getInstance().currentUser);
        if (list == null || list.remove(username) == null) {
            throw new EaseMobException(username + " is not in the blacklist");
        }
    }

    // A message is blocked when the receiver blacklisted the sender, or the sender blacklisted the receiver both ways.
    synchronized boolean blocks(String from, String to) {
        Map<String, Boolean> ofReceiver = blackLists.get(to);
        Map<String, Boolean> ofSender = blackLists.get(from);
        return (ofReceiver != null && ofReceiver.containsKey(from)) || (ofSender != null && Boolean.TRUE.equals(ofSender.get(to)));
    }
}

// Stand-in for the Easemob chat SDK: works in this process, no network.
package com.easemob.chat;

import android.app.ActivityThread;

import java.io.File;

public class EMChatConfig {
    private static final EMChatConfig instance = new EMChatConfig();
    public String APPKEY = "moviedate#standin";

    public static EMChatConfig getInstance() {
        return instance;
    }

    // Uploaded files are kept in this folder of the app.
    public String getStorageUrl() {
        File dir = new File(ActivityThread.currentApplication().getFilesDir(), "chatstorage");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}

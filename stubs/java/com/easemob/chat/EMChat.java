// Stand-in for the Easemob chat SDK: works in this process, no network.
package com.easemob.chat;

public class EMChat {
    private static final EMChat instance = new EMChat();
    boolean appInited;

    public static EMChat getInstance() {
        return instance;
    }

    public void setAppInited() {
        appInited = true;
    }
}

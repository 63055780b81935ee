// Stand-in for the Easemob chat SDK: works in this process, no network.
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {
    final String action;

    public CmdMessageBody(String action) {
        this.action = action;
    }
}

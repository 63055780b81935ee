// Stand-in for the Easemob chat SDK: works in this process, no network.
package com.easemob.chat;

public abstract class MessageBody {
}

/*
 * Local name for the chat library's send callback, taken by ChatManager's send methods.
 */
package com.chat;

import com.easemob.EMCallBack;

public interface MessageCallback extends EMCallBack {
}

/*
 * Callback for the chat SDK login started by the main screen. On success it loads all stored
 * conversations into the chat manager, printing any exception. On error it only logs the message,
 * and it ignores progress.
 */
package cn.elvevan.moviedate.act;

import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

class LoginHxCallback implements EMCallBack {
    final MainAct activity;

    LoginHxCallback(MainAct activity)
    {
        super();
        this.activity = activity;
    }

    public void onError(int code, String message)
    {
        Log.e("Login2HX_error", message);
    }

    public void onProgress(int progress, String status)
    {
    }

    public void onSuccess()
    {
        try
        {
            EMChatManager.getInstance().loadAllConversations();
            Log.d("Login2HX", "login2hx success");
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
}

/*
 * Bound to the looper of the thread that constructs it, so each message it receives hides the chat
 * screen's cost view on that thread.
 */
package cn.elvevan.moviedate.act;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Hides the cost view on any message.
 */
class HideCostHandler extends Handler {
    final MessageChatAct activity;

    HideCostHandler(MessageChatAct activity)
    {
        super();
        this.activity = activity;
    }

    public void handleMessage(Message message)
    {
        activity.costView.setVisibility(View.GONE);
    }
}

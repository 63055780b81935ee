package cn.elvevan.moviedate.act;

import android.os.Handler;
import android.os.Message;

/**
 * Hides the cost view on any message; 8 is View.GONE.
 */
class HideLoadingHandler extends Handler {
    final MessageChatAct activity;

    HideLoadingHandler(MessageChatAct messagechatact)
    {
        super();
        activity = messagechatact;
    }

    public void handleMessage(Message message)
    {
        activity.costView.setVisibility(8);
    }
}

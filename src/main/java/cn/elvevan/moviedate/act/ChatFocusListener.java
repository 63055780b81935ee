package cn.elvevan.moviedate.act;

import android.view.View;

/**
 * When the input gains focus, the emoji and more panels are hidden (8 is View.GONE).
 */
class ChatFocusListener implements View.OnFocusChangeListener {
    final MessageChatAct activity;

    ChatFocusListener(MessageChatAct messagechatact)
    {
        super();
        activity = messagechatact;
    }

    public void onFocusChange(View view, boolean flag)
    {
        if(flag)
        {
            activity.smileLayout.setVisibility(8);
            activity.moreLayout.setVisibility(8);
        }
    }
}

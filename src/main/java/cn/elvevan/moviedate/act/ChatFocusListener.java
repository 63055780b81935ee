package cn.elvevan.moviedate.act;

import android.view.View;

/**
 * When the input gains focus, the emoji and more panels are hidden.
 */
class ChatFocusListener implements View.OnFocusChangeListener {
    final MessageChatAct activity;

    ChatFocusListener(MessageChatAct activity)
    {
        super();
        this.activity = activity;
    }

    public void onFocusChange(View view, boolean hasFocus)
    {
        if(hasFocus)
        {
            activity.smileLayout.setVisibility(View.GONE);
            activity.moreLayout.setVisibility(View.GONE);
        }
    }
}

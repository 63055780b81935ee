/*
 * Hides the chat screen's keyboard on any touch and returns false, so the view's own touch
 * handling still runs.
 */
package cn.elvevan.moviedate.act;

import android.view.MotionEvent;
import android.view.View;

class ChatTouchListener implements View.OnTouchListener {
    final MessageChatAct activity;

    ChatTouchListener(MessageChatAct activity)
    {
        super();
        this.activity = activity;
    }

    public boolean onTouch(View view, MotionEvent event)
    {
        activity.hideKeyboard();
        return false;
    }
}

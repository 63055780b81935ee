/*
 * Hides the chat screen's mask view on every popup dismissal, with no check of dialogShown, unlike
 * PopupDismissListener.
 */
package cn.elvevan.moviedate.act;

import android.view.View;
import android.widget.PopupWindow;

class PopupHideListener implements PopupWindow.OnDismissListener {
    final MessageChatAct activity;

    PopupHideListener(MessageChatAct activity)
    {
        super();
        this.activity = activity;
    }

    public void onDismiss()
    {
        activity.maskView.setVisibility(View.GONE);
    }
}

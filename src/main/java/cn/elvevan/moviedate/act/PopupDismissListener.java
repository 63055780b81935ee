/*
 * On popup dismissal it hides the chat screen's mask view, except while dialogShown is true; in
 * that case the mask stays visible.
 */
package cn.elvevan.moviedate.act;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final MessageChatAct activity;

    PopupDismissListener(MessageChatAct activity)
    {
        super();
        this.activity = activity;
    }

    public void onDismiss()
    {
        if(!activity.dialogShown)
            activity.maskView.setVisibility(View.GONE);
    }
}

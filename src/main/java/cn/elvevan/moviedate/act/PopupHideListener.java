package cn.elvevan.moviedate.act;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Always hides the mask when the popup closes.
 */
class PopupHideListener implements PopupWindow.OnDismissListener {
    final MessageChatAct activity;

    PopupHideListener(MessageChatAct messagechatact)
    {
        super();
        activity = messagechatact;
    }

    public void onDismiss()
    {
        activity.maskView.setVisibility(View.GONE);
    }
}

/*
 * When a main-screen popup closes and the user's like count is positive, it shows a centered
 * registration tip for that count and schedules the tip's dismissal.
 */
package cn.elvevan.moviedate.act;

import android.view.Gravity;
import android.widget.PopupWindow;

import cn.elvevan.moviedate.model.User;
import popup.RegistrationTipPopup;

class MainPopupDismissListener implements PopupWindow.OnDismissListener {
    final MainAct activity;

    MainPopupDismissListener(MainAct activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        int likeCount = User.getInstance().getLikeCount();
        if (likeCount > 0) {//如果接收到喜欢神签到
            RegistrationTipPopup tipPopup = new RegistrationTipPopup(activity, likeCount);
            tipPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            DismissDialogHandler dialogHandler = new DismissDialogHandler(this, tipPopup);
            // Message 0 carries no data; after 2000 ms the handler dismisses only the tip it was
            // built with.
            dialogHandler.sendEmptyMessageDelayed(0, 2000);
        }
    }
}

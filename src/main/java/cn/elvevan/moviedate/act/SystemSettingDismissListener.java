/*
 * Hides the settings screen's mask view when the popup it listens to is dismissed.
 */
package cn.elvevan.moviedate.act;

import android.view.View;
import android.widget.PopupWindow;

class SystemSettingDismissListener implements PopupWindow.OnDismissListener {
    final SystemSettingAct activity;

    SystemSettingDismissListener(SystemSettingAct activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.maskView.setVisibility(View.GONE);
    }
}

package cn.elvevan.moviedate.act;

import android.view.View;
import android.widget.PopupWindow;

class SystemSettingDismissListener implements PopupWindow.OnDismissListener {
    final SystemSettingAct activity;

    SystemSettingDismissListener(SystemSettingAct a) {
        activity = a;
    }

    @Override
    public void onDismiss() {
        activity.maskView.setVisibility(View.GONE);
    }
}

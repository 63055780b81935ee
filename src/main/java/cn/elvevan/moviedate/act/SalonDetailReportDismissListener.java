package cn.elvevan.moviedate.act;

import android.view.View;
import android.widget.PopupWindow;

class SalonDetailReportDismissListener implements PopupWindow.OnDismissListener {
    final SalonDetailReplyMenuListener parent;

    SalonDetailReportDismissListener(SalonDetailReplyMenuListener listener) {
        parent = listener;
    }

    @Override
    public void onDismiss() {
        parent.activity.maskView.setVisibility(View.GONE);
    }
}

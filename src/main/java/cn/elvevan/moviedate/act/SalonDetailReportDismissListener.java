/*
 * Hides the salon screen's mask when the report popup closes, reaching the activity through the
 * publish listener that created it.
 */
package cn.elvevan.moviedate.act;

import android.view.View;
import android.widget.PopupWindow;

class SalonDetailReportDismissListener implements PopupWindow.OnDismissListener {
    final SalonDetailPublishListener parent;

    SalonDetailReportDismissListener(SalonDetailPublishListener listener) {
        parent = listener;
    }

    @Override
    public void onDismiss() {
        // Goes through the parent listener's activity reference rather than holding its own.
        parent.activity.maskView.setVisibility(View.GONE);
    }
}

/*
 * Hides the mask when a popup closes, unless the report popup is taking over and still needs the
 * mask.
 */
package cn.elvevan.moviedate.act;

import android.view.View;
import android.widget.PopupWindow;

class SalonDetailConditionalDismissListener implements PopupWindow.OnDismissListener {
    final SalonDetailAct activity;

    SalonDetailConditionalDismissListener(SalonDetailAct activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        // reportPopupShown is set by SalonDetailPublishListener just before the report popup
        // opens, so the mask stays across the hand-off.
        if (!activity.reportPopupShown) {
            activity.maskView.setVisibility(View.GONE);
        }
    }
}

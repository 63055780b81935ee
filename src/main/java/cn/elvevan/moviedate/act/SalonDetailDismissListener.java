/*
 * Hides the activity's mask view when the popup this is registered on closes.
 */
package cn.elvevan.moviedate.act;

import android.view.View;
import android.widget.PopupWindow;

class SalonDetailDismissListener implements PopupWindow.OnDismissListener {
    final SalonDetailAct activity;

    SalonDetailDismissListener(SalonDetailAct activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.maskView.setVisibility(View.GONE);
    }
}

/*
 * Clears the mask view whenever the popup it listens to closes.
 */
package cn.elvevan.moviedate.act;

import android.view.View;
import android.widget.PopupWindow;

class SalonDetailPopupHideListener implements PopupWindow.OnDismissListener {

    final SalonDetailAct activity;

    SalonDetailPopupHideListener(SalonDetailAct activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.maskView.setVisibility(View.GONE);
    }
}

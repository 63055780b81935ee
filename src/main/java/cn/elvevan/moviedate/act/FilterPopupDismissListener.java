/*
 * Hides the activity's mask view whenever the filter popup is dismissed, so the mask never stays
 * up after the popup closes.
 */
package cn.elvevan.moviedate.act;

import android.view.View;
import android.widget.PopupWindow;

class FilterPopupDismissListener implements PopupWindow.OnDismissListener {
    final CityFilmFansAct activity;

    FilterPopupDismissListener(CityFilmFansAct activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.maskView.setVisibility(View.GONE);
    }
}

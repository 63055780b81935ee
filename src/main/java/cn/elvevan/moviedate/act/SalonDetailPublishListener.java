/*
 * Handles the two options of the action popup. The first opens the publish screen to reply to a
 * comment or to leave a message on the topic. The second opens the report popup, building it once
 * and reusing it. It also sets reportPopupShown, which the conditional dismiss listener reads to
 * decide whether to keep the mask.
 */
package cn.elvevan.moviedate.act;

import android.content.Intent;
import android.view.Gravity;

import cn.elvevan.moviedate.utils.ActivityAnimator;
import cn.elvevan.moviedate.utils.Constants;
import popup.PullbackPopup;
import popup.ReportPopup;

class SalonDetailPublishListener implements PullbackPopup.PullbackListener {
    final SalonDetailAct activity;

    SalonDetailPublishListener(SalonDetailAct activity) {
        this.activity = activity;
    }

    @Override
    public void onSecondClicked() {
        // Set before the popup appears so the closing action popup leaves the mask in place.
        activity.reportPopupShown = true;
        // Built lazily on first use; the activity is its listener, and a dismiss listener hides
        // the mask when it closes.
        if (activity.reportPopup == null) {
            activity.reportPopup = new ReportPopup(activity);
            activity.reportPopup.setListener(activity);
            activity.reportPopup.setOnDismissListener(new SalonDetailReportDismissListener(this));
        }
        // Shown at the bottom of the window, anchored on the header bar.
        activity.reportPopup.showAtLocation(activity.headerBar, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onFirstClicked() {
        // Cleared so the closing popup removes the mask as usual.
        activity.reportPopupShown = false;
        Intent intent = new Intent(activity, SalonPublishAct.class);
        // Comment mode passes the selected comment and uses REQUEST_REPLY. Topic mode uses
        // REQUEST_ADD, so the activity can tell the two results apart.
        if (!activity.replyToSalon) {
            intent.putExtra("ID", activity.salonId);
            intent.putExtra("KEY_STATE", Constants.SALON_TYPE_COMMENT);
            intent.putExtra("KEY_DATAS", activity.selectedComment);
            activity.startActivityForResult(intent, Constants.REQUEST_REPLY);
        } else {
            intent.putExtra("ID", activity.salonId);
            intent.putExtra("KEY_STATE", Constants.SALON_TYPE_LEAVE);
            activity.startActivityForResult(intent, Constants.REQUEST_ADD);
        }
        // Applies the bottom-entry animation for the new screen.
        ActivityAnimator.startBottom(activity);
    }
}

package cn.elvevan.moviedate.act;

import android.content.Intent;
import android.view.Gravity;

import cn.elvevan.moviedate.utils.ActivityAnimator;
import cn.elvevan.moviedate.utils.Constants;
import popup.PullbackPopup;
import popup.CommentInputPopup;

class SalonDetailPublishListener implements PullbackPopup.PullbackListener {
    final SalonDetailAct activity;

    SalonDetailPublishListener(SalonDetailAct a) {
        activity = a;
    }

    @Override
    public void onAdsClicked() {
        activity.reportPopupShown = true;
        if (activity.reportPopup == null) {
            activity.reportPopup = new CommentInputPopup(activity);
            activity.reportPopup.setListener(activity);
            activity.reportPopup.setOnDismissListener(new SalonDetailReportDismissListener(this));
        }
        activity.reportPopup.showAtLocation(activity.headerBar, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onLiarClicked() {
        activity.reportPopupShown = false;
        Intent intent = new Intent(activity, SalonPublishAct.class);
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
        ActivityAnimator.startBottom(activity);
    }
}

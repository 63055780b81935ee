package cn.elvevan.moviedate.act;

import android.content.Intent;
import android.view.Gravity;

import cn.elvevan.moviedate.utils.ActivityAnimator;
import popup.PullbackPopup;
import popup.ReportPopup;

class SalonDetailPublishListener implements PullbackPopup.PullbackListener {
    final SalonDetailAct activity;

    SalonDetailPublishListener(SalonDetailAct a) {
        activity = a;
    }

    @Override
    public void onSecondClicked() {
        activity.unusedFlag = true;
        if (activity.moreMenu == null) {
            activity.moreMenu = new ReportPopup(activity);
            activity.moreMenu.setListener(activity);
            activity.moreMenu.setOnDismissListener(new SalonDetailPublishDismissListener(this));
        }
        activity.moreMenu.showAtLocation(activity.headerBar, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onFirstClicked() {
        activity.unusedFlag = false;
        Intent intent = new Intent(activity, SalonPublishAct.class);
        if (!activity.replyToSalon) {
            intent.putExtra("ID", activity.salonId);
            intent.putExtra("KEY_STATE", 1);
            intent.putExtra("KEY_DATAS", activity.selectedComment);
            activity.startActivityForResult(intent, 1011);
        } else {
            intent.putExtra("ID", activity.salonId);
            intent.putExtra("KEY_STATE", 2);
            activity.startActivityForResult(intent, 1010);
        }
        ActivityAnimator.startBottom(activity);
    }
}

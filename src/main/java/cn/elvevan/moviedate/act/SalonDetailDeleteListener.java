/*
 * Handles the delete option of the action popup. It sends one delete request, for the topic or for
 * the selected comment, depending on the activity's mode.
 */
package cn.elvevan.moviedate.act;

import cn.elvevan.moviedate.model.User;
import popup.PullbackPopup;

import com.loopj.android.http.RequestParams;

class SalonDetailDeleteListener implements PullbackPopup.PullbackListener {
    final SalonDetailAct activity;

    SalonDetailDeleteListener(SalonDetailAct activity) {
        this.activity = activity;
    }

    @Override
    public void onSecondClicked() {
    }

    @Override
    public void onFirstClicked() {
        // In topic mode the topic is deleted by salonId under the tag "del_salon".
        if (activity.replyToSalon) {
            activity.request("http://api.service.example:8028/topic/del", User
                    .getInstance().getUserId(), User.getInstance().getToken(), new RequestParams("tid",
                            activity.salonId), "POST", "del_salon", activity.typeReport);
        } else {
            // Otherwise selectedComment must be set, since its id is sent as "cid" under the tag
            // "del_comment".
            activity.request("http://api.service.example:8028/comment/del", User
                    .getInstance().getUserId(), User.getInstance().getToken(), new RequestParams("cid",
                            activity.selectedComment.getId()), "POST", "del_comment",
                    activity.typeReport);
        }
    }
}

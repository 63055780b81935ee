/*
 * Handles the submit tap of the dating-apply dialog. It logs an analytics event and stores the
 * typed message on the activity. It then posts the appointment id and message to the apply
 * endpoint through the activity's request method, with the activity's own tag and type, and
 * cancels the dialog.
 */
package cn.elvevan.moviedate.act;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import analytics.Analytics;
import cn.elvevan.moviedate.model.User;

import com.loopj.android.http.RequestParams;

class ApplyDatingListener implements View.OnClickListener {
    private final EditText messageInput;
    private final AlertDialog dialog;
    final AppointmentDetailAct activity;

    ApplyDatingListener(AppointmentDetailAct activity, EditText messageInput, AlertDialog dialog)
    {
        this.activity = activity;
        this.messageInput = messageInput;
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        Analytics.trackEvent(activity, "date_enter_submit");
        // The message is kept in the activity's commentContent as well as sent, so it is still
        // readable there after this dialog is gone.
        activity.commentContent = messageInput.getText().toString();
        RequestParams params = new RequestParams();
        params.put("id", activity.appointmentId);
        params.put("msg", activity.commentContent);
        activity.request("http://api.service.example:8028/dating/apply", User.getInstance().getUserId(), User.getInstance().getToken(), params, "POST", activity.registrationTag, activity.typeReport);
        // The dialog closes as soon as request returns, and nothing here checks the result.
        dialog.cancel();
    }
}

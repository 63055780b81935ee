/*
 * Submit handler for the apply dialog on the current-dating screen. It logs an analytics event and
 * posts the selected appointment's id and the typed message to the apply endpoint under the fixed
 * tag "registration". It then cancels the dialog.
 */
package cn.elvevan.moviedate.act;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import analytics.Analytics;
import cn.elvevan.moviedate.model.User;

import com.loopj.android.http.RequestParams;

class RegistrationApplyListener implements View.OnClickListener {
    private final EditText messageInput;
    private final AlertDialog dialog;
    final PersonalCurrentDatingAct activity;

    RegistrationApplyListener(PersonalCurrentDatingAct activity, EditText messageInput, AlertDialog dialog)
    {
        this.activity = activity;
        this.messageInput = messageInput;
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        Analytics.trackEvent(activity, "date_enter_submit");
        RequestParams params = new RequestParams();
        params.put("id", activity.selectedAppointment.getId());
        // Unlike ApplyDatingListener, the message is sent straight from the input and is not
        // stored on the activity.
        params.put("msg", messageInput.getText().toString());
        activity.request("http://api.service.example:8028/dating/apply", User.getInstance().getUserId(), User.getInstance().getToken(), params, "POST", "registration", activity.typeReport);
        dialog.cancel();
    }
}

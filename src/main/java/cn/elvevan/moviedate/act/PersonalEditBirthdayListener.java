/*
 * Reacts to a birthday picked in the time picker. It saves the date as seconds on the activity,
 * then posts it to the profile-update endpoint using the current user's id and token.
 */
package cn.elvevan.moviedate.act;

import cn.elvevan.moviedate.model.User;

import com.loopj.android.http.RequestParams;
import com.pickerview.TimePickerView;

import java.util.Date;

class PersonalEditBirthdayListener implements TimePickerView.OnTimeSelectListener {
    final PersonalEditAct activity;

    PersonalEditBirthdayListener(PersonalEditAct activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSelect(Date date) {
        // Date.getTime() is in milliseconds, so dividing by 1000 gives seconds; 1000000000000 ms
        // becomes 1000000000.
        activity.birthday = date.getTime() / 1000;
        RequestParams params = new RequestParams();
        // The request carries the seconds value as text under "birthday", and the tag "birthday"
        // is passed with it.
        params.put("birthday", String.valueOf(activity.birthday));
        activity.request("http://api.service.example:8028/user/mod-user-info", User.getInstance().getUserId(),
                User.getInstance().getToken(), params, "POST", "birthday", activity.typeReport);
    }
}

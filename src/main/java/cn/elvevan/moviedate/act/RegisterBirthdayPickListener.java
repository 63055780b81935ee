/*
 * Handles a date picked as the birthday during registration. It shows the date as yyyy-MM-dd and
 * stores it on the user being registered.
 */
package cn.elvevan.moviedate.act;

import app.util.DateUtil;

import com.pickerview.TimePickerView;

import java.util.Date;

class RegisterBirthdayPickListener implements TimePickerView.OnTimeSelectListener {
    final RegisterAct activity;

    RegisterBirthdayPickListener(RegisterAct activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSelect(Date date) {
        activity.tvAge.setText(DateUtil.format(date,
                "yyyy-MM-dd"));
        // Stored in milliseconds as returned by getTime(), unlike a value divided into seconds.
        activity.user.setBirthday(date.getTime());
    }
}

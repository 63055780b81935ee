/*
 * When a date is picked, it is shown as yyyy-MM-dd in the age field and stored on the user as
 * epoch milliseconds through setBirthday.
 */
package cn.elvevan.moviedate.act;

import java.util.Date;

import app.util.DateUtil;

class DateSelectedListener implements com.pickerview.TimePickerView.OnTimeSelectListener {
    final PerfectDataAct activity;

    DateSelectedListener(PerfectDataAct activity)
    {
        this.activity = activity;
    }

    @Override
    public void onTimeSelect(Date date)
    {
        activity.ageText.setText(DateUtil.format(date, "yyyy-MM-dd"));
        activity.user.setBirthday(date.getTime());
    }
}

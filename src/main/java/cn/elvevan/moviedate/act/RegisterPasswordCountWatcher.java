/*
 * Updates the password counter while typing, showing the CharUtil.getByteLength count of the
 * current text over 20.
 */
package cn.elvevan.moviedate.act;

import android.text.Editable;
import android.text.TextWatcher;

import app.util.CharUtil;

class RegisterPasswordCountWatcher implements TextWatcher {
    final RegisterAct activity;

    RegisterPasswordCountWatcher(RegisterAct activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable arg0) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the display is updated here; nothing blocks input beyond 20.
        activity.tvPwdLetterTip.setText(CharUtil.getByteLength(s.toString()) + "/20");
    }
}

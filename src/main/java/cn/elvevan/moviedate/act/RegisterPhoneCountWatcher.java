/*
 * Updates the phone-number counter while typing, showing the CharUtil.getByteLength count over a
 * limit of 11.
 */
package cn.elvevan.moviedate.act;

import android.text.Editable;
import android.text.TextWatcher;

import app.util.CharUtil;

class RegisterPhoneCountWatcher implements TextWatcher {
    final RegisterAct activity;

    RegisterPhoneCountWatcher(RegisterAct activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable arg0) {
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An empty field shows "0/11".
        activity.tvLetterTip.setText(CharUtil.getByteLength(s.toString()) + "/11");
    }
}

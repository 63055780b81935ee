/*
 * Keeps the nickname tip label in step with typing: each text change writes the text's byte
 * length, as measured by CharUtil.getByteLength, followed by "/20". Only onTextChanged does any
 * work.
 */
package cn.elvevan.moviedate.act;

import android.text.Editable;
import android.text.TextWatcher;

import app.util.CharUtil;

class CharCountWatcher implements TextWatcher {
    final PerfectDataAct activity;

    CharCountWatcher(PerfectDataAct activity)
    {
        this.activity = activity;
    }

    public void afterTextChanged(Editable editable)
    {
    }

    public void beforeTextChanged(CharSequence text, int start, int count, int after)
    {
    }

    public void onTextChanged(CharSequence text, int start, int before, int count)
    {
        activity.nickTipText.setText(CharUtil.getByteLength(text.toString()) + "/20");
    }
}

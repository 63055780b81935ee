package cn.elvevan.moviedate.act;

import android.app.AlertDialog;
import android.view.View;

/**
 * Only closes the dialog; no request is sent.
 */
class DialogCancelListener implements View.OnClickListener {
    private final AlertDialog dialog;
    final PersonalCurrentDatingAct activity;

    DialogCancelListener(PersonalCurrentDatingAct personalcurrentdatingact, AlertDialog alertdialog)
    {
        activity = personalcurrentdatingact;
        dialog = alertdialog;
    }

    public void onClick(View view)
    {
        dialog.cancel();
    }
}

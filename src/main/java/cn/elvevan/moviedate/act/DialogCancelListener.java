/*
 * Click handler whose sole action is cancelling the dialog it was built with; the activity
 * reference is stored but not read here.
 */
package cn.elvevan.moviedate.act;

import android.app.AlertDialog;
import android.view.View;

class DialogCancelListener implements View.OnClickListener {
    private final AlertDialog dialog;
    final PersonalCurrentDatingAct activity;

    DialogCancelListener(PersonalCurrentDatingAct activity, AlertDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        dialog.cancel();
    }
}

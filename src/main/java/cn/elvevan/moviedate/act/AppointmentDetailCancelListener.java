/*
 * Cancels the given dialog when the view it is attached to is clicked. The activity reference is
 * kept alongside the dialog.
 */
package cn.elvevan.moviedate.act;

import android.app.AlertDialog;
import android.view.View;

class AppointmentDetailCancelListener implements View.OnClickListener {

    private final AlertDialog dialog;
    final AppointmentDetailAct activity;

    AppointmentDetailCancelListener(AppointmentDetailAct appointmentDetailAct,
                                    AlertDialog alertDialog) {
        activity = appointmentDetailAct;
        dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        // Calling cancel() rather than dismiss() also fires any OnCancelListener set on the
        // dialog.
        dialog.cancel();
    }
}

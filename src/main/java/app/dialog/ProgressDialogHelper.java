/*
 * Shows and hides one progress dialog for an activity by posting show and dismiss tasks to the
 * activity's UI thread, so callers may use it from any thread. The tasks read, create and clear
 * the package-visible dialog field, which is the state they share.
 */
package app.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * See {@link ProgressDialog}
 */
public class ProgressDialogHelper {

    Activity activity;
    ProgressDialog progressDialog;


    public ProgressDialogHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean isShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public void show() {
        showMessage("");
    }

    public void showMessage(String message) {
        // Not cancelable, and without a cancel listener.
        showDialog(message, false, null);
    }

    public void showDialog(CharSequence message, boolean cancelable,
                           DialogInterface.OnCancelListener listener) {

        activity.runOnUiThread(new ShowProgressTask(this,cancelable,listener, message));
    }

    public void dismiss() {
        activity.runOnUiThread(new DismissProgressTask(this));
    }

}

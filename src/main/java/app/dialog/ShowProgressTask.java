/*
 * Shows the helper's progress dialog on the UI thread, creating it only when none is held and
 * otherwise reusing the held one with new settings.
 */
package app.dialog;

import android.app.ProgressDialog;
import android.content.DialogInterface;

class ShowProgressTask implements Runnable {
    final ProgressDialogHelper helper;
    final DialogInterface.OnCancelListener cancelListener;
    final CharSequence message;
    final boolean cancelable;

    ShowProgressTask(ProgressDialogHelper helper, boolean cancelable,
                     DialogInterface.OnCancelListener cancelListener, CharSequence message) {
        this.helper = helper;
        this.cancelable = cancelable;
        this.cancelListener = cancelListener;
        this.message = message;

    }

    @Override
    public void run() {
        if (helper.progressDialog == null) {
            helper.progressDialog = new ProgressDialog(helper.activity);
        }
        // Applied on every run, so a reused dialog takes this call's cancelable flag, listener and
        // message.
        helper.progressDialog.setCancelable(cancelable);
        helper.progressDialog.setOnCancelListener(cancelListener);
        helper.progressDialog.setMessage(message);

        try {
            helper.progressDialog.show();
        } catch (Exception ignored) {

            // A dialog that failed to show is dropped, so the next show starts over.
            helper.progressDialog = null;
        }
    }
}

/*
 * Dismisses the helper's progress dialog on the UI thread and swallows any error from the
 * dismissal.
 */
package app.dialog;

class DismissProgressTask implements Runnable {
    final ProgressDialogHelper helper;

    DismissProgressTask(ProgressDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        try {
            if (helper.progressDialog != null && helper.isShowing()) {
                helper.progressDialog.dismiss();
            }
        } catch (Exception ignored) {

        } finally {
            // Cleared even when dismissal fails, so the next show builds a fresh dialog.
            helper.progressDialog = null;
        }
    }
}

/*
 * Handler whose every message, whatever its what code, dismisses the registration tip popup, on
 * the looper of the thread that constructed it.
 */
package cn.elvevan.moviedate.act;

import android.os.Handler;
import android.os.Message;

import popup.RegistrationTipPopup;

class DismissDialogHandler extends Handler {
    private final RegistrationTipPopup dialog;
    final MainPopupDismissListener owner;

    DismissDialogHandler(MainPopupDismissListener owner, RegistrationTipPopup dialog)
    {
        super();
        this.owner = owner;
        this.dialog = dialog;
    }

    public void handleMessage(Message message)
    {
        dialog.dismiss();
    }
}

/*
 * Handler that dismisses its RegistrationTipPopup on any message, whatever its what or data, so
 * posting any message, delayed or not, closes it.
 */
package app.movie;

import android.os.Handler;
import android.os.Message;

import popup.RegistrationTipPopup;

class DismissHandler extends Handler {
	private final RegistrationTipPopup dialog;
	final FilmAppointmentFragment fragment;

	DismissHandler(FilmAppointmentFragment fragment,
			RegistrationTipPopup dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		this.dialog.dismiss();
	}
}

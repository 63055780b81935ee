package app.movie;

import android.os.Handler;
import android.os.Message;

import popup.RegistrationTipPopup;

class DismissHandler extends Handler {
	private final RegistrationTipPopup dialog;
	final FilmAppointmentFragment fragment;

	DismissHandler(FilmAppointmentFragment fragment0,
			RegistrationTipPopup dialog0) {
		this.fragment = fragment0;
		this.dialog = dialog0;
	}

	@Override
	public void handleMessage(Message msg0) {
		this.dialog.dismiss();
	}
}

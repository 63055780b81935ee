package app.movie;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

class CancelClickListener implements OnClickListener {

	private final AlertDialog dialog;
	final FilmAppointmentFragment fragment;

	CancelClickListener(FilmAppointmentFragment fragment0,
			AlertDialog dialog0) {
		this.fragment = fragment0;
		this.dialog = dialog0;
	}

	@Override
	public void onClick(View view0) {
		this.dialog.cancel();
	}
}

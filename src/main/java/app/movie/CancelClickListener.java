/*
 * Click handler that only cancels the dialog it was built with; no request is sent.
 */
package app.movie;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

class CancelClickListener implements OnClickListener {

	private final AlertDialog dialog;
	final FilmAppointmentFragment fragment;

	CancelClickListener(FilmAppointmentFragment fragment,
			AlertDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		this.dialog.cancel();
	}
}

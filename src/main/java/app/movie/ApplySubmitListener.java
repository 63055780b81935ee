/*
 * Handles the submit button of the apply dialog. It logs an analytics event, then posts the
 * fragment's selected appointment id and the typed message through the fragment's sendRequest, and
 * finally cancels the dialog. The fragment must already hold a selectedAppointment when the button
 * is pressed.
 */
package app.movie;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import analytics.Analytics;
import cn.elvevan.moviedate.model.User;

import com.loopj.android.http.RequestParams;

class ApplySubmitListener implements OnClickListener {
	private final AlertDialog dialog;
	private final EditText input;
	final FilmAppointmentFragment fragment;

	ApplySubmitListener(FilmAppointmentFragment fragment,
			EditText input, AlertDialog dialog) {
		this.fragment = fragment;
		this.input = input;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		Analytics.onEvent(fragment.getActivity(), "date_enter_submit");
		RequestParams params = new RequestParams();
		params.put("id", fragment.selectedAppointment.getId());
		params.put("msg", this.input.getText().toString());
		fragment.sendRequest(
				"http://api.service.example:8028/dating/apply",
				User.getInstance().getUserId(), User.getInstance().getToken(),
				params, "POST", "REGISTERATION",
				fragment.typeReport);
		// The dialog closes right after the request is handed off, without waiting for its result.
		this.dialog.cancel();
	}
}

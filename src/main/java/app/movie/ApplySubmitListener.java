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

	ApplySubmitListener(FilmAppointmentFragment fragment0,
			EditText input0, AlertDialog dialog0) {
		this.fragment = fragment0;
		this.input = input0;
		this.dialog = dialog0;
	}

	@Override
	public void onClick(View view0) {
		Analytics.onEvent(fragment.getActivity(), "date_enter_submit");
		RequestParams params = new RequestParams();
		params.put("id", fragment.selectedAppointment.getId());
		params.put("msg", this.input.getText().toString());
		fragment.sendRequest(
				"http://api.service.example:8028/dating/apply",
				User.getInstance().getUserId(), User.getInstance().getToken(),
				params, "POST", "REGISTERATION",
				fragment.errorState);
		this.dialog.cancel();
	}
}

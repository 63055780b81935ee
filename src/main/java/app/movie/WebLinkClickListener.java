/*
 * Opens the web view screen for the URL held in the clicked view's tag, passing it as KEY_DATAS,
 * then plays the startRight transition. The tag must be a String.
 */
package app.movie;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import cn.elvevan.moviedate.act.WebViewAct;
import cn.elvevan.moviedate.utils.ActivityAnimator;

class WebLinkClickListener implements OnClickListener {
	final FilmAppointmentFragment fragment;

	WebLinkClickListener(FilmAppointmentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		String url = (String) view.getTag();
		Intent intent = new Intent(this.fragment.getActivity(),
				WebViewAct.class);
		intent.putExtra("KEY_DATAS", url);
		this.fragment.startActivity(intent);
		ActivityAnimator.startRight(this.fragment.getActivity());
	}
}

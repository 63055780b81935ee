/*
 * Retry handler for the error view: it shows the loading view, hides the error and repeats the
 * fragment's last stored request as GET, with the saved mode and load type.
 */
package app.movie;

import android.view.View;
import android.view.View.OnClickListener;

class RetryClickListener implements OnClickListener {
	final BaseNetFragment fragment;

	RetryClickListener(BaseNetFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.loadingView.setVisibility(View.VISIBLE);
		fragment.errorView.setVisibility(View.GONE);
		fragment.sendRequest(fragment.url, fragment.userId, fragment.token,
				fragment.requestParams, "GET", fragment.mode, 
				fragment.loadType);
	}
}

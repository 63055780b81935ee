package app.movie;

import android.view.View;
import android.view.View.OnClickListener;

class RetryClickListener implements OnClickListener {
	final BaseNetFragment fragment;

	RetryClickListener(BaseNetFragment fragment0) {
		this.fragment = fragment0;
	}

	@Override
	public void onClick(View view0) {
		fragment.loadingView.setVisibility(View.VISIBLE);
		fragment.errorView.setVisibility(View.GONE);
		fragment.sendRequest(fragment.url, fragment.userId, fragment.token,
				fragment.requestParams, "GET", fragment.mode, 
				fragment.loadType);
	}
}

/*
 * Gives fragments short and long toasts from either a string or a resource id. All four entry
 * points go through one helper that keeps the latest ToastManager, so onDetach can dismiss it.
 */
package app.movie;

import android.view.View;

import app.fragment.BaseFragment;
import popup.ToastManager;

public abstract class BaseToastFragment	extends BaseFragment {
	public static final int	TYPE_SUCCESS	= 1;
	public static final int	TYPE_ERROR		= -1;
	public static final int	TYPE_INFO		= 0;

	protected ToastManager	toast;

	protected void showToast(View v, String text, int type) {
		showToastInternal(v, text, ToastManager.DURATION_SHORT, type);
	}
	
	private void showToastInternal(View v, String text,long duration,int type)
	{
		// Only the most recent toast is kept, so onDetach dismisses that one alone. The
		// application context is used instead of the activity.
		toast = ToastManager.show(
				getActivity().getApplicationContext(), text,
				duration, type);
		toast.display(v);
	}

	protected void showToast(View v, int resId, int type) {
		String text = getString(resId);
		showToast(v, text, type);
	}

	protected void showLongToast(View v, String text, int type) {
		showToastInternal(v, text, ToastManager.DURATION_LONG, type);
	}

	protected void showLongToast(View v, int resId, int type) {
		String text = getString(resId);
		showLongToast(v, text, type);
	}

	@Override
	public void onDetach() {
		if (toast != null)
			toast.dismiss();
		super.onDetach();
	}

}

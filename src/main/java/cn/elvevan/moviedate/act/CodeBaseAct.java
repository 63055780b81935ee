/*
 * Base activity that gives subclasses a once-per-second countdown, toast helpers with a type, and
 * a right-side exit animation on finish. startCountDown cancels any running task and posts a new
 * CountDownTask on the shared main-thread Handler. The task reports the seconds left through
 * onCountDownTick and finally calls onCountDownFinished. The last toast shown is kept in toast so
 * onDestroy can dismiss it.
 */
package cn.elvevan.moviedate.act;

import android.os.Handler;
import android.view.View;

import cn.elvevan.moviedate.utils.ActivityAnimator;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;
import popup.ToastManager;

public abstract class CodeBaseAct extends SwipeBackActivity {

	public static final int TYPE_SUCCESS = 1;
	public static final int TYPE_ERROR = -1;
	public static final int TYPE_INFO = 0;

	protected ToastManager toast;

	// ---------------Code倒计时--------------------
	private Handler handler = new Handler();
	private CountDownTask countDownTask = null;

	protected void startCountDown() {
		// Stopping first means at most one task keeps rescheduling itself on the handler.
		stopCountDown();
		countDownTask = new CountDownTask(getCountDownSeconds());
		handler.post(countDownTask);
	}

	protected void stopCountDown() {
		if (countDownTask != null) {
			countDownTask.cancel();
			countDownTask = null;
		}
	}

	private class CountDownTask implements Runnable {

		private static final int INTERVAL_MS = 1000;
		private int totalSeconds = 0;
		private int elapsedSeconds = 0;

		public CountDownTask(int totalSeconds) {
			this.totalSeconds = totalSeconds;
		}

		@Override
		public void run() {
			// Trace with 60 seconds: the first run ticks 59 at once, then one tick each second
			// down to 1. The 60th run finds elapsed at 59, calls finish about 59 seconds after the
			// start, and does not repost. A tick of 0 is never sent.
			if (elapsedSeconds == totalSeconds - 1) {
				elapsedSeconds = 0;
				onCountDownFinished();
			} else {
				elapsedSeconds++;
				int remainingSeconds = totalSeconds - elapsedSeconds;
				onCountDownTick(remainingSeconds);
				handler.postDelayed(this, INTERVAL_MS);
			}
		}

		public void cancel() {
			// This removes only pending posts of this task; a run that is already executing still
			// completes.
			handler.removeCallbacks(this);
		}
	}

	/**
	 * Subclasses override this to change the countdown length; startCountDown reads it each time
	 * it starts.
	 */
	protected int getCountDownSeconds() {
		return 60;
	}

	protected abstract void onCountDownTick(int remainingSeconds);

	protected abstract void onCountDownFinished();

	// ------------------CountDown------------------------

	// ------------------toast----------------------------

	protected void showShortToast(View relocateView, String text, int type) {
		showToast(relocateView, text, 2000L, type);
	}

	private void showToast(View relocateView, String text, long duration,
			int type) {
		toast = ToastManager.show(getApplicationContext(), text, duration, type);
		toast.display(relocateView);
	}

	protected void showShortToastRes(View relocateView, int stringResId,
			int type) {
		showShortToast(relocateView, getString(stringResId), type);
	}

	protected void showLongToast(View relocateView, String text, int type) {
		showToast(relocateView, text, 4000L, type);
	}

	protected void showLongToastRes(View relocateView, int stringResId,
			int type) {
		showLongToast(relocateView, getString(stringResId), type);
	}

	// ---------------------toast--------------------------------

	@Override
	protected void onDestroy() {
		if (toast != null) {
			toast.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		ActivityAnimator.finishRight(this);
	}
}

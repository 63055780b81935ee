/*
 * Adds a one-second countdown to an activity, driven by a Handler. startCountdown cancels any
 * running task, then posts a new one that reports remaining seconds to onCountdownTick and ends
 * with onCountdownFinished.
 */
package com.lordebex.activity;

import android.os.Handler;

/** 
 * 带倒计时的Activity
 */
public abstract class CodeBaseActivity extends BaseActivity {
	
	/**
	 * Created with the activity, so its posts run on that thread's Looper.
	 */
	private Handler handler = new Handler();
	private CountdownTask countdownTask = null;
	
	// 启动倒计时
	protected void startCountdown() {
		// Cancelling first keeps two tasks from ticking at once.
		stopCountdown();
		countdownTask = new CountdownTask(getCountdownSeconds());
		handler.post(countdownTask);
	}
	
	// 停止倒计时
	protected void stopCountdown() {
		if (countdownTask != null) {
			countdownTask.cancel();
			countdownTask = null;
		}
	}

	// 获得倒计时时间
	protected int getCountdownSeconds() {
		return 60;
	}

	// 每秒钟的更新
	protected abstract void onCountdownTick(int seconds);
	
	// 倒计时结束
	protected abstract void onCountdownFinished();
	
	/**
	 * 倒计时任务
	 */
	private class CountdownTask implements Runnable {
		private final static int INTERVAL_MILLIS = 1000;
		private int totalSeconds = 0;
		private int elapsedSeconds = 0;
		
		public CountdownTask(int totalSeconds) {
			this.totalSeconds = totalSeconds;
		}

		@Override
		public void run() {
			// With the default 60, the first run, posted without delay, ticks 59, later runs one
			// second apart tick down to 1, and the sixtieth run finishes without rescheduling.
			if (elapsedSeconds == totalSeconds - 1) {
				// 说明到达指定时间   重置倒计时时间
				elapsedSeconds = 0;
				onCountdownFinished();
			} else {
				elapsedSeconds++;
				int remainingSeconds = totalSeconds - elapsedSeconds;
				onCountdownTick(remainingSeconds);
				handler.postDelayed(this, INTERVAL_MILLIS);
			}
		}
		
		public void cancel() {
			handler.removeCallbacks(this);
		}
	}
}

/*
 * Timer tick for one in-flight sent image. Each run, every 500 ms as scheduled by the adapter,
 * hands a ProgressUpdateRunnable to the UI thread, since the Timer thread must not touch views;
 * that runnable stops the timer.
 */
package app.adapter2;

import android.app.Activity;

import com.easemob.chat.EMMessage;

import java.util.Timer;
import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
  final ChatMessageAdapter adapter;
  private final ChatMessageAdapter.ViewHolder holder;
  private final EMMessage message;
  private final Timer timer;

  ProgressTimerTask(ChatMessageAdapter adapter, ChatMessageAdapter.ViewHolder holder,
                    EMMessage message, Timer timer) {
    this.adapter = adapter;
    this.holder = holder;
    this.message = message;
    this.timer = timer;
  }

  @Override
  public void run() {
    Activity activity = (Activity) adapter.context;
    activity.runOnUiThread(new ProgressUpdateRunnable(this, holder, message, timer));
  }
}

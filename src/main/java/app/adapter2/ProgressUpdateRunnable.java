/*
 * Runs on the UI thread on each timer tick and copies the message's progress into the row, so a
 * progress of 40 shows "40%". Once the status is SUCCESS or FAIL, it hides the progress views,
 * showing the failure marker on FAIL, and cancels the timer.
 */
package app.adapter2;

import android.view.View;

import com.easemob.chat.EMMessage;

import java.util.Timer;

class ProgressUpdateRunnable implements Runnable {
  final ProgressTimerTask task;
  private final ChatMessageAdapter.ViewHolder holder;
  private final EMMessage message;
  private final Timer timer;

  ProgressUpdateRunnable(ProgressTimerTask task, ChatMessageAdapter.ViewHolder holder,
                         EMMessage message, Timer timer) {
    this.task = task;
    this.holder = holder;
    this.message = message;
    this.timer = timer;
  }

  @Override
  public void run() {
    holder.progressBar.setVisibility(View.VISIBLE);
    holder.percentView.setVisibility(View.VISIBLE);
    holder.percentView.setText(message.progress + "%");

    if (message.status == EMMessage.Status.SUCCESS) {
      holder.progressBar.setVisibility(View.GONE);
      holder.percentView.setVisibility(View.GONE);
      timer.cancel();
      // Removing the id lets a later bind of the same message start a fresh timer.
      task.adapter.pendingTimers.remove(message.getMsgId());
    } else if (message.status == EMMessage.Status.FAIL) {
      holder.progressBar.setVisibility(View.GONE);
      holder.percentView.setVisibility(View.GONE);
      holder.stateView.setVisibility(View.VISIBLE);
      timer.cancel();
      task.adapter.pendingTimers.remove(message.getMsgId());
    }
  }
}

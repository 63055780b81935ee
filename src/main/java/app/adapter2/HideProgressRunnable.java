package app.adapter2;

import android.view.View;

/**
 * Hides the progress views after a successful image send. The state icon was already hidden when
 * sending began.
 */
class HideProgressRunnable implements Runnable {
  final ImageSendCallback task;
  private final ChatMessageAdapter.ViewHolder holder;

  HideProgressRunnable(ImageSendCallback task, ChatMessageAdapter.ViewHolder holder) {
    this.task = task;
    this.holder = holder;
  }

  @Override
  public void run() {
    holder.progressBar.setVisibility(View.GONE);
    holder.percentView.setVisibility(View.GONE);
  }
}

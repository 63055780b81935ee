/*
 * Marks one image row as failed on the UI thread after a send error: it hides the progress bar and
 * percent label and shows the state view.
 */
package app.adapter2;

import android.view.View;

class ShowSendFailedRunnable implements Runnable {
  final ImageSendCallback callback;
  private final ChatMessageAdapter.ViewHolder holder;

  ShowSendFailedRunnable(ImageSendCallback callback, ChatMessageAdapter.ViewHolder holder) {
    this.callback = callback;
    this.holder = holder;
  }

  @Override
  public void run() {
    holder.progressBar.setVisibility(View.GONE);
    holder.percentView.setVisibility(View.GONE);
    holder.stateView.setVisibility(View.VISIBLE);
  }
}

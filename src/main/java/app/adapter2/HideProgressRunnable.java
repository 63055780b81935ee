/*
 * Hides one image row's send progress bar and percent label on the UI thread once
 * ImageSendCallback reports success.
 */
package app.adapter2;

import android.view.View;

class HideProgressRunnable implements Runnable {
  final ImageSendCallback callback;
  private final ChatMessageAdapter.ViewHolder holder;

  HideProgressRunnable(ImageSendCallback callback, ChatMessageAdapter.ViewHolder holder) {
    this.callback = callback;
    this.holder = holder;
  }

  @Override
  public void run() {
    holder.progressBar.setVisibility(View.GONE);
    holder.percentView.setVisibility(View.GONE);
  }
}

/*
 * Sets one image row's percent label to the reported send progress on the UI thread, so 75 becomes
 * "75%"; visibility is left unchanged.
 */
package app.adapter2;

class ShowProgressTextRunnable implements Runnable {
  final ImageSendCallback callback;
  private final ChatMessageAdapter.ViewHolder holder;
  private final int progress;

  ShowProgressTextRunnable(ImageSendCallback callback, ChatMessageAdapter.ViewHolder holder,
                           int progress) {
    this.callback = callback;
    this.holder = holder;
    this.progress = progress;
  }

  @Override
  public void run() {
    holder.percentView.setText(progress + "%");
  }
}

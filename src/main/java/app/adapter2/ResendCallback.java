/*
 * Completion callback for a resend. Success and error both go to adapter.updateSendState, which
 * refreshes the list so the row redraws from the message's new status; progress events are
 * ignored.
 */
package app.adapter2;

import com.chat.MessageCallback;
import com.easemob.chat.EMMessage;

class ResendCallback implements MessageCallback {
  final ChatMessageAdapter adapter;
  private final EMMessage message;
  private final ChatMessageAdapter.ViewHolder holder;

  ResendCallback(ChatMessageAdapter adapter, EMMessage message,
                       ChatMessageAdapter.ViewHolder holder) {
    this.adapter = adapter;
    this.message = message;
    this.holder = holder;
  }

  @Override
  public void onSuccess() {
    adapter.updateSendState(message, holder);
  }

  @Override
  public void onError(int errorCode, String errorMessage) {
    adapter.updateSendState(message, holder);
  }

  @Override
  public void onProgress(int progress, String status) {
  }
}

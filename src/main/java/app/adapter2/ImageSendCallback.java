/*
 * Relays the outcome of sending one image message to that row's holder. Each callback is posted to
 * the UI thread through the adapter's context, which must be an Activity. The posted runnable
 * hides the progress views, shows the failure marker, or sets the percent text.
 */
package app.adapter2;

import android.app.Activity;
import android.util.Log;

import com.chat.MessageCallback;

class ImageSendCallback implements MessageCallback {
  final ChatMessageAdapter adapter;
  private final ChatMessageAdapter.ViewHolder holder;

  ImageSendCallback(ChatMessageAdapter adapter, ChatMessageAdapter.ViewHolder holder) {
    this.adapter = adapter;
    this.holder = holder;
  }

  @Override
  public void onSuccess() {
    Log.d("CHAT", "send image message successfully");
    Activity activity = (Activity) adapter.context;
    activity.runOnUiThread(new HideProgressRunnable(this, holder));
  }

  @Override
  public void onError(int errorCode, String errorMessage) {
    Activity activity = (Activity) adapter.context;
    activity.runOnUiThread(new ShowSendFailedRunnable(this, holder));
  }

  @Override
  public void onProgress(int progress, String status) {
    Activity activity = (Activity) adapter.context;
    activity.runOnUiThread(new ShowProgressTextRunnable(this, holder, progress));
  }
}

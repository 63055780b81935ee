/*
 * Runs on the UI thread after a resend finishes. It logs when the message ended in FAIL, then
 * calls notifyDataSetChanged so visible rows rebind.
 */
package app.adapter2;

import android.util.Log;

import com.easemob.chat.EMMessage;

class SendResultNotifier implements Runnable {
  final ChatMessageAdapter adapter;
  private final EMMessage message;

  SendResultNotifier(ChatMessageAdapter adapter, EMMessage message) {
    this.adapter = adapter;
    this.message = message;
  }

  @Override
  public void run() {
    if (message.status == EMMessage.Status.FAIL) {
      Log.d("MESSAGE", "HX SENT MSG FAIL");
    }
    adapter.notifyDataSetChanged();
  }
}

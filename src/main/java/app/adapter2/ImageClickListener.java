/*
 * Opens MatrixImageAct for a tapped chat image. It passes the local file path, secret and remote
 * path as the extras "filepath", "secret" and "remotepath", starting it through the adapter's
 * context.
 */
package app.adapter2;

import android.content.Intent;
import android.view.View;

import cn.elvevan.moviedate.act.MatrixImageAct;

class ImageClickListener implements View.OnClickListener {
  final ChatMessageAdapter adapter;
  private final String filePath;
  private final String secret;
  private final String remotePath;

  /**
   * The values are captured when the row is bound and reflect that bind.
   */
  ImageClickListener(ChatMessageAdapter adapter, String filePath, String secret, String remotePath) {
    this.adapter = adapter;
    this.filePath = filePath;
    this.secret = secret;
    this.remotePath = remotePath;
  }

  @Override
  public void onClick(View view) {
    Intent intent = new Intent(adapter.context, MatrixImageAct.class);
    intent.putExtra("filepath", filePath);
    intent.putExtra("secret", secret);
    intent.putExtra("remotepath", remotePath);
    adapter.context.startActivity(intent);
  }
}

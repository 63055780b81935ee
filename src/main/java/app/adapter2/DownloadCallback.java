package app.adapter2;

import android.app.Activity;
import android.view.View;

import com.easemob.EMCallBack;
import com.easemob.chat.EMMessage;

/**
 * Each callback posts its view work with runOnUiThread, so adapter.context must be an Activity or
 * the cast fails.
 */
class DownloadCallback implements EMCallBack {
	final private ChatMessageAdapter.ViewHolder holder;
	final ChatMessageAdapter adapter;
	private final EMMessage message;
	
	DownloadCallback(ChatMessageAdapter adapter, EMMessage message, ChatMessageAdapter.ViewHolder holder) {
		this.adapter = adapter;
		this.message = message;
		this.holder = holder;
	}

	/**
	 * The row's update after a finished download runs in MessageSuccessUpdater on the UI thread.
	 */
	@Override
	public void onSuccess() {
		((Activity)adapter.context).runOnUiThread(new MessageSuccessUpdater(this, message, holder));
	}

	/**
	 * A failed download hides the image's progress views. The list is not refreshed, since a
	 * rebind of the failed image starts another fetch, which would report here again.
	 */
	@Override
	public void onError(int code, String error) {
		((Activity)adapter.context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				holder.progressBar.setVisibility(View.GONE);
				holder.percentView.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onProgress(int progress, String status) {
		// Only image messages show download progress.
		if (message.getType() == EMMessage.Type.IMAGE) {
			((Activity)adapter.context).runOnUiThread(new ProgressUpdater(this, holder, progress));
		}
	}
}

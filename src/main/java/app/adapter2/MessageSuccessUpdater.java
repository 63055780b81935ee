/*
 * Posted to the UI thread by DownloadCallback.onSuccess. For image messages it hides the row's
 * progress bar and percent text, then refreshes the whole adapter so visible rows rebind with the
 * downloaded content.
 */
package app.adapter2;

import android.view.View;

import com.easemob.chat.EMMessage;

class MessageSuccessUpdater implements Runnable {
	final DownloadCallback callback;
	private final ChatMessageAdapter.ViewHolder holder;
	private final EMMessage message;
	
	MessageSuccessUpdater(DownloadCallback callback, EMMessage message, ChatMessageAdapter.ViewHolder holder) {
		this.callback = callback;
		this.message = message;
		this.holder = holder;
	}

	@Override
	public void run() {
		if (message.getType() == EMMessage.Type.IMAGE) {
			holder.progressBar.setVisibility(View.GONE);
			holder.percentView.setVisibility(View.GONE);
		}
		
		callback.adapter.notifyDataSetChanged();
	}
}

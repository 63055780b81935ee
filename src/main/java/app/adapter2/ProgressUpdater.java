/*
 * Posted to the UI thread by DownloadCallback.onProgress to write a download percentage into the
 * row, so a progress of 42 shows as "42%".
 */
package app.adapter2;

class ProgressUpdater implements Runnable {
	final DownloadCallback callback;
	private final ChatMessageAdapter.ViewHolder holder;
	private final int progress;
	
	ProgressUpdater(DownloadCallback callback, ChatMessageAdapter.ViewHolder holder, int progress) {
		this.callback = callback;
		this.holder = holder;
		this.progress = progress;
	}

	@Override
	public void run() {
		holder.percentView.setText(progress + "%");
	}
}

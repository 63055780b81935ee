package app.adapter2;

class ProgressUpdater implements Runnable {
	final MessageSendCallback callback;
	private final ChatMessageAdapter.ViewHolder holder;
	private final int progress;
	
	ProgressUpdater(MessageSendCallback callback, ChatMessageAdapter.ViewHolder holder, int progress) {
		this.callback = callback;
		this.holder = holder;
		this.progress = progress;
	}

	@Override
	public void run() {
		// The progress value is shown as given, e.g. 40 becomes "40%".
		holder.percentView.setText(progress + "%");
	}
}

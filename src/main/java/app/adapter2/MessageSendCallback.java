package app.adapter2;

import android.app.Activity;

import com.easemob.EMCallBack;
import com.easemob.chat.EMMessage;

class MessageSendCallback implements EMCallBack {
	final private ChatMessageAdapter.ViewHolder holder;
	final ChatMessageAdapter adapter;
	private final EMMessage message;
	
	MessageSendCallback(ChatMessageAdapter adapter, EMMessage message, ChatMessageAdapter.ViewHolder holder) {
		this.adapter = adapter;
		this.message = message;
		this.holder = holder;
	}

	@Override
	public void onSuccess() {
		((Activity)adapter.context).runOnUiThread(new MessageSuccessUpdater(this, message, holder));
	}

	/**
	 * Send errors are ignored, so any progress shown for an image stays visible.
	 */
	@Override
	public void onError(int code, String error) {
		
	}

	@Override
	public void onProgress(int progress, String status) {
		// Only image messages show upload progress.
		if (message.getType() == EMMessage.Type.IMAGE) {
			((Activity)adapter.context).runOnUiThread(new ProgressUpdater(this, holder, progress));
		}
	}
}

/*
 * Runnable that hands one message to EMChatManager's asyncFetchMessage, so the fetch can be posted
 * to any thread or handler.
 */
package app.adapter2;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

class MessageFetchTask implements Runnable {
	final ChatMessageAdapter adapter;
	private final EMMessage message;
	
	MessageFetchTask(ChatMessageAdapter adapter, EMMessage message) {
		this.adapter = adapter;
		this.message = message;
	}

	@Override
	public void run() {
		EMChatManager.getInstance().asyncFetchMessage(message);
	}
}

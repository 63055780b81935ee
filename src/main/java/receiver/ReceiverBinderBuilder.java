package receiver;

import com.chat.ChatMessageReceiver;
import com.chat.ReceiverBinder;

/** Builds the binder that hands each new chat message to an IntentListener's onMessageAck. */
public class ReceiverBinderBuilder {

	/**
	 * Returns a new receiver on every call; no instance is shared between callers.
	 */
	public ReceiverBinder build() {
		return new ChatMessageReceiver();
	}
}

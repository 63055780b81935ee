package chat;

import android.content.Context;

import chatmodel.ChatModel;

import com.chat.ChatManager;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.OnNotificationClickListener;

/**
 * Sets up the chat once for the application: keeps the application context, the model and the
 * notification listeners the subclass supplies, starts the chat SDK and hands it the listeners.
 */
public abstract class ChatHelper {

	/**
	 * Whatever context init receives is kept here.
	 */
	public Context appContext;

	protected ChatModel model;
	protected OnMessageNotifyListener messageNotifyListener;
	protected OnNotificationClickListener notificationClickListener;

	/**
	 * The subclass factories run before initChat; the listeners go to the chat options only after
	 * it.
	 */
	public void init(Context context) {
		appContext = context;
		model = createModel();
		messageNotifyListener = createMessageNotifyListener();
		notificationClickListener = createNotificationClickListener();
		ChatManager.getInstance().initChat();
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		options.setNotifyText(messageNotifyListener);
		options.setOnNotificationClickListener(notificationClickListener);
	}

	protected abstract ChatModel createModel();

	protected abstract OnMessageNotifyListener createMessageNotifyListener();

	protected abstract OnNotificationClickListener createNotificationClickListener();
}

/*
 * Handles JPush broadcasts. Registration, custom-message, rich-push and connection events are only
 * logged. A received notification is parsed from its JSON extra into a SysNotification, stored by
 * type, and then announced with an app-wide broadcast. Storage depends on the type: most types
 * pass a MessageType to MessageTypeDao.replace and a PushMessage to PushMessageDao.insert, and
 * some also import a chat message through ChatManager. An opened notification is parsed the same
 * way and leads either to the matching message screen or to WelcomeAct.
 */
package cn.elvevan.moviedate.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.dao.MessageTypeDao;
import app.dao.PushMessageDao;

import cn.jpush.android.api.JPushInterface;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.act.MainAct;
import cn.elvevan.moviedate.act.MessageChatAct;
import cn.elvevan.moviedate.act.MessageDriftAct;
import cn.elvevan.moviedate.act.MessageIviteAct;
import cn.elvevan.moviedate.act.MessagePraiseAct;
import cn.elvevan.moviedate.act.MessageResponseAct;
import cn.elvevan.moviedate.act.MessageSysAct;
import cn.elvevan.moviedate.act.WelcomeAct;
import cn.elvevan.moviedate.application.MovieApplication;
import cn.elvevan.moviedate.model.MessageType;
import cn.elvevan.moviedate.model.PushMessage;
import cn.elvevan.moviedate.model.SysNotification;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.Constants;
import cn.elvevan.moviedate.utils.SharedPreferenceUtil;

import com.chat.ChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

public class JpushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Extras hold the registration id, the notification id and the JSON payload under JPush's
		// EXTRA_* keys. The action string picks the branch below.
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG,
					"[MyReceiver] 接收到推送下来的自定义消息: "
							+ bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notificationId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);

			String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的自定义消息: " + extra);
			
            // The JSON in EXTRA_EXTRA fills the SysNotification. Storage runs before the broadcast
            // is sent, so anything reacting to that broadcast runs after the rows are written.
            SysNotification notification = new SysNotification();
            notification.fromJson(extra);
            handleSysNotification(context, notification);
            broadcastPushReceived(context, bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知的自定义消息: " + extra);
          SysNotification notification = new SysNotification();
            notification.fromJson(extra);
			// The target screen opens directly only when the application reports itself active and
			// the user holds a token. Otherwise WelcomeAct starts with the notification type under
			// KEY_DATAS, whereas openTargetActivity puts the boolean true under the same key.
			if (MovieApplication.getInstance().getActive() && User.getInstance().hasToken()) {

				openTargetActivity(context, notification);

			} else {
				Intent i = new Intent(context, WelcomeAct.class);
				i.putExtra("KEY_DATAS", notification.getType());
				// NEW_TASK is needed to start an activity from a receiver context, which is not an
				// activity. CLEAR_TOP drops activities above an existing WelcomeAct.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(i);
			}

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			Log.d(TAG,
					"[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
							+ bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
				.getAction())) {
			boolean connected = intent.getBooleanExtra(
					JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction()
					+ " connected state change to " + connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * Maps the notification type to a PUSH_STATE_* category and writes it. Types that share a case
	 * share a category. Types that match no case store nothing, but the caller still sends its
	 * broadcast.
	 */
	private void handleSysNotification(Context context, SysNotification notification) {
	    MessageType messageType;
        PushMessage pushMessage;
        EMMessage chatMessage;
		int notifyType = notification.getType();
		switch (notifyType) {
          // 系统消息
        case Constants.PUSH_TYPE_SYSTEM:
            // The display name is a localized string, so the category entry is titled by the
            // category rather than by the sender.
            messageType = buildMessageType(notification,  Constants.PUSH_STATE_SYS , context.getString(R.string.msg_help));
            MessageTypeDao.getInstance(context).replace(messageType);
            pushMessage = buildPushMessage(notification,  Constants.PUSH_STATE_SYS );
            PushMessageDao.getInstance(context).insert(pushMessage);
            break;
          // 喜欢
        case Constants.PUSH_TYPE_PRAISE:
            messageType = buildMessageType(notification,  Constants.PUSH_STATE_PRAISE , context.getString(R.string.msg_praise));
            MessageTypeDao.getInstance(context).replace(messageType);
            pushMessage = buildPushMessage(notification,  Constants.PUSH_STATE_PRAISE );
            PushMessageDao.getInstance(context).insert(pushMessage);
            // Praise and the three dating types are also imported as received chat messages from
            // the sender, carrying the type and extras as attributes.
            chatMessage = buildChatMessage(notification);
            ChatManager.getInstance().importMessage(chatMessage);
            break;
          // 邀请
        case Constants.PUSH_TYPE_DATING_REGISTRATION:
        case Constants.PUSH_TYPE_DATING_IVITE:
        case Constants.PUSH_TYPE_DATING_SELECTED:
            messageType = buildMessageType(notification,  Constants.PUSH_STATE_IVITE , context.getString(R.string.msg_ivite));
            MessageTypeDao.getInstance(context).replace(messageType);
            pushMessage = buildPushMessage(notification,  Constants.PUSH_STATE_IVITE );
            PushMessageDao.getInstance(context).insert(pushMessage);
            chatMessage = buildChatMessage(notification);
            ChatManager.getInstance().importMessage(chatMessage);
            // 如果是赴约邀请回复消息，同时插入文字消息
            if (!TextUtils.isEmpty(notification.getMessage()) && (
            		notifyType == Constants.PUSH_TYPE_DATING_IVITE
            		|| notifyType == Constants.PUSH_TYPE_DATING_REGISTRATION)) {
	            // Only registration and invite types with a non-empty message add a second text
	            // message holding getMessage(). DATING_SELECTED never does.
	            chatMessage = buildTextMessage(notification);
	            ChatManager.getInstance().importMessage(chatMessage);
            }
            break;

         // 评论
        case Constants.PUSH_TYPE_SALON_COMMENT:
        case Constants.PUSH_TYPE_SALON_REPLY:
        case Constants.PUSH_TYPE_DATING_COMMENT:
        case Constants.PUSH_TYPE_TOPIC_PRAISED:
        	// Comment, reply and topic-praise types are stored under one category but are not
        	// imported into chat.
        	messageType = buildMessageType(notification,  Constants.PUSH_STATE_RESPONSE , context.getString(R.string.msg_reponse));
            MessageTypeDao.getInstance(context).replace(messageType);
            pushMessage = buildPushMessage(notification,  Constants.PUSH_STATE_RESPONSE );
            PushMessageDao.getInstance(context).insert(pushMessage);
            break;            
        // 漂流瓶 
        case Constants.PUSH_TYPE_DRIFT:
        	messageType = buildMessageType(notification,  Constants.PUSH_STATE_BOTTLE , context.getString(R.string.msg_drift_bottle));
            MessageTypeDao.getInstance(context).replace(messageType);
            pushMessage = buildPushMessage(notification,  Constants.PUSH_STATE_BOTTLE );
            PushMessageDao.getInstance(context).insert(pushMessage);
            break;
          // 聊天
        case Constants.PUSH_TYPE_CHAT:
            // The category is the sender id and the display name is null, so buildMessageType
            // falls back to the sender name. Its "sender content" text is then overwritten with
            // the bare content. No PushMessage row is written for chat.
            messageType = buildMessageType(notification,  notification.getSenderId(), null );
            messageType.setContent(notification.getContent() );
            MessageTypeDao.getInstance(context).replace(messageType);
            chatMessage = buildChatMessage(notification);
            ChatManager.getInstance().importMessage(chatMessage);
            break;

          default:
              break;
          }

	}

    /**
     * An empty displayName falls back to the sender name.
     */
    private MessageType buildMessageType(SysNotification notification, String type ,String displayName) {
        MessageType messageType = new MessageType();
        if (TextUtils.isEmpty(displayName)) {
            messageType.setUsername(notification.getSenderName() );
        } else {
            messageType.setUsername(displayName );
        }

        // 系统消息只显示消息内容，其余显示消息发送者和消息内容
        if (TextUtils.equals(type, Constants.PUSH_STATE_SYS)) {
            messageType.setContent(notification.getContent() );
        } else {
            messageType.setContent(notification.getSenderName()  + " " + notification.getContent() );
        }
        messageType.setPic(notification.getSenderPic() );
        messageType.setTime(notification.getTime() );
        messageType.setType(String.valueOf(type) );
        String uid = User.getInstance().getUserId();
        // The user id comes from User unless it is "-1", in which case the id saved in shared
        // preferences is used. A null from User is kept as is.
        messageType.setLoginUid("-1".equals(uid) ? SharedPreferenceUtil.getInstance().getUserId() : uid);
        return messageType;
    }
	
    
	/**
	 * msgType keeps the raw notification type, while type holds the storage category. The read
	 * flag starts at 0.
	 */
	private PushMessage buildPushMessage(SysNotification notification, String type) {
		PushMessage pushMessage = new PushMessage();
		pushMessage.setUid(notification.getUid());
		pushMessage.setRead(0 );
		pushMessage.setContent(notification.getContent() );
		pushMessage.setUsername(notification.getSenderName() );
		pushMessage.setMsgType(notification.getType());
		pushMessage.setPic(notification.getSenderPic() );

		pushMessage.setTime(notification.getTime() );
		pushMessage.setType(String.valueOf(type) );
		pushMessage.setExtras(notification.getExtras() );
		String uid = User.getInstance().getUserId();
		pushMessage.setLoginUid("-1".equals(uid) ? SharedPreferenceUtil.getInstance().getUserId() : uid);
		return pushMessage;
	}

	/**
	 * Builds an incoming text message from the sender to the current user. The recipient falls
	 * back to the preference id only when User returns null, not on "-1" as in the builders above.
	 * The type and extras travel as the HX_KEY_TYPE and HX_KEY_DATING attributes.
	 */
	private EMMessage buildChatMessage(SysNotification notification) {
		final EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		TextMessageBody txtBody = new TextMessageBody(notification.getContent());
		message.addBody(txtBody);
		message.setFrom(notification.getSenderId());
		String uid = User.getInstance().getUserId();
		message.setTo(uid != null ? uid : SharedPreferenceUtil.getInstance().getUserId());
		message.setMsgTime(notification.getTime());
		message.setAttribute("HX_KEY_TYPE", notification.getType());
		message.setAttribute("HX_KEY_DATING", notification.getExtras());
		return message;
	}
	
	/**
	 * Uses the same sender and time as buildChatMessage, but the body is the reply text, there are
	 * no attributes, and the recipient comes from User with no fallback.
	 */
	private EMMessage buildTextMessage(SysNotification notification) {
		final EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		TextMessageBody txtBody = new TextMessageBody(notification.getMessage());
		message.addBody(txtBody);
		message.setFrom(notification.getSenderId());
		message.setTo(User.getInstance().getUserId());
		message.setMsgTime(notification.getTime());
		return message;
	}
	
	/**
	 * Picks the screen using the same type groupings as handleSysNotification. A chat opens
	 * MessageChatAct for the sender with PUSH_STATE_CHAT, and an unknown type opens MainAct. Every
	 * case, including default, assigns i, so it is non-null after the switch. Any exception while
	 * building or starting the intent is printed and swallowed.
	 */
	private void openTargetActivity(Context context, SysNotification notification) {
		try {

			Intent i = null;
			switch (notification.getType()) {
			case Constants.PUSH_TYPE_SYSTEM:
				i = new Intent(context, MessageSysAct.class);
				break;
			case Constants.PUSH_TYPE_PRAISE:
				i = new Intent(context, MessagePraiseAct.class);
				break;
			case Constants.PUSH_TYPE_DATING_REGISTRATION:
				i = new Intent(context, MessageIviteAct.class);
				break;
			case Constants.PUSH_TYPE_DATING_IVITE:
				i = new Intent(context, MessageIviteAct.class);
				break;
			case Constants.PUSH_TYPE_DATING_SELECTED:
				i = new Intent(context, MessageIviteAct.class);
				break;
			case Constants.PUSH_TYPE_SALON_COMMENT:
			case Constants.PUSH_TYPE_SALON_REPLY:
			case Constants.PUSH_TYPE_DATING_COMMENT:
			case Constants.PUSH_TYPE_TOPIC_PRAISED:
				i = new Intent(context, MessageResponseAct.class);
				break;
			case Constants.PUSH_TYPE_DRIFT:
				i = new Intent(context, MessageDriftAct.class);
				break;
			case Constants.PUSH_TYPE_CHAT:
				i = new Intent(context, MessageChatAct.class);
				i.putExtra("ID", notification.getSenderId());
				i.putExtra("KEY_STATE", Constants.PUSH_STATE_CHAT);
				break;
			default:
				i = new Intent(context, MainAct.class);
				break;
			}
			i.putExtra("KEY_DATAS", true);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(i);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

    /**
     * The intent carries only the fixed action string, so listeners learn that a notification
     * arrived but not what it held.
     */
    private void broadcastPushReceived(Context context, Bundle bundle) {
        Intent msgIntent = new Intent(
                "JPUSH_MESSAGE_RECEIVER_ACTION");

        context.sendBroadcast(msgIntent);
    }
}

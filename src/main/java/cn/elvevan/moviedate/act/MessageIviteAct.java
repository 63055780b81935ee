/*
 * Lists push messages of type -3 for the current user through the PushMsgAct base. Choosing one
 * posts a chat record for the message's uid, marks it read in the DAO, and opens MessageChatAct in
 * state -3 with the message id as ID. On return with RESULT_OK and code 1018, the in-memory copy
 * is marked read and the list refreshed.
 */
package cn.elvevan.moviedate.act;

import android.app.Activity;
import android.content.Intent;

import api.ApiClient;
import app.dao.PushMessageDao;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.PushMessage;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.ActivityAnimator;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class MessageIviteAct extends PushMsgAct {
	/**
	 * The last selected message, kept so that onActivityResult can update its read flag.
	 */
	private PushMessage pushMessage;

	@Override
	protected String getTitleText() {
		return getString(R.string.msg_ivite);
	}

	@Override
	protected ArrayList loadMessages(int limit, int offset) {
		return PushMessageDao.getInstance(this).listByType("-3", User.getInstance().getUserId(), limit, offset);
	}

	@Override
	protected void onMessageSelected(PushMessage result) {
		if (result != null) {
			sendChatRecord(result.getUid());
			pushMessage = result;
			PushMessageDao.getInstance(this).markReadById(result.getId());
			// goto chat activity
			Intent chat = new Intent(this, MessageChatAct.class);
			chat.putExtra("ID", String.valueOf(result.getId()));
			chat.putExtra("KEY_STATE", "-3");
			startActivityForResult(chat, 1018);
			ActivityAnimator.startRight(this);
		}
	}

	private void sendChatRecord(long tuser) {
		ApiClient.getInstance().requestWithAuth("http://api.cinemeet.example:8028/v1/chat/record", User.getInstance().getUserId(), User.getInstance().getToken(), new RequestParams("tuser_id", tuser), "POST", new InviteRequestCallback(this, this, null, -3));
	}

	@Override
	protected void onStateClick() {
		PushMessageDao.getInstance(this).markReadByType("-3");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// chat activity return OK
		if (resultCode == Activity.RESULT_OK && requestCode == 1018 && pushMessage != null) {
			pushMessage.setRead(1);
			refreshAdapter();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}

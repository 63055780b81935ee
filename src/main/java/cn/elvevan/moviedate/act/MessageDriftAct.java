/*
 * Lists push messages of type -5 for the current user through the PushMsgAct base, which requests
 * them in pages by limit and offset. Choosing one marks it read in the DAO and opens
 * SalonDetailAct with the id parsed from its extras JSON. On return with request code 1018, the
 * in-memory copy is also marked read and the list refreshed.
 */
package cn.elvevan.moviedate.act;

import android.content.Intent;

import app.dao.PushMessageDao;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.PushMessage;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.ActivityAnimator;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDriftAct extends PushMsgAct {
	private PushMessage pushMessage;
	
	@Override
	protected String getTitleText() {
		return getString(R.string.msg_drift_bottle);
	}

	@Override
	protected ArrayList loadMessages(int limit, int offset) {
		return PushMessageDao.getInstance(this).listByType("-5", User.getInstance().getUserId(), limit, offset);
	}

	@Override
	protected void onMessageSelected(PushMessage result) {
		if(result != null) {
			pushMessage = result;
			PushMessageDao.getInstance(this).markReadById(result.getId());
			Intent intent = new Intent(this, SalonDetailAct.class);
			// parseId yields -1 when the extras are not valid JSON or have no id.
			intent.putExtra("ID", parseId(result.getExtras()));
			intent.putExtra("KEY_DATAS", true);
			startActivityForResult(intent, 1018);
			ActivityAnimator.startRight(this);
		}
	}
	
	private long parseId(String extras) {
		long id = -1;
		try {
			JSONObject obj = new JSONObject(extras);
			id = obj.optLong("id", -1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return id;
	}

	@Override
	protected void onStateClick() {
		PushMessageDao.getInstance(this).markReadByType("-5");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code counts here, since the DAO row was already marked read before the detail
		// screen opened.
		if(requestCode == 1018 && pushMessage != null) {
			pushMessage.setRead(1);
			refreshAdapter();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}

/*
 * Lists comment and reply push messages of type "-2" and opens the salon or appointment each one
 * points to. The parent screen pages rows through loadMessages and calls onMessageSelected on a
 * tap. That marks the row read in storage, keeps it, and starts a detail screen with request code
 * 1018. The target id is read from the message's JSON extras. When that screen returns, the kept
 * row is marked read and the list is redrawn.
 */
package cn.elvevan.moviedate.act;

import android.content.Intent;

import cn.elvevan.moviedate.R;
import app.dao.PushMessageDao;
import cn.elvevan.moviedate.model.PushMessage;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.ActivityAnimator;
import cn.elvevan.moviedate.utils.Constants;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageResponseAct extends PushMsgAct {

    private PushMessage message;

    @Override
    protected String getTitleText() {
        return getString(R.string.msg_reponse);
    }

    @Override
    protected ArrayList loadMessages(int limit, int offset) {
        return PushMessageDao.getInstance(this).listByType("-2", User.getInstance().getUserId(), limit, offset);
    }

    @Override
    protected void onMessageSelected(PushMessage pm) {
        if (pm != null) {
            this.message = pm;
            PushMessageDao.getInstance(this).markReadById(message.getId());
            // Salon comments, salon replies and praised topics all open the salon detail screen.
            // Dating comments open the appointment detail screen. Any other type is marked read
            // but opens nothing.
            switch (pm.getMsgType()) {
                case Constants.PUSH_TYPE_SALON_COMMENT:
                case Constants.PUSH_TYPE_SALON_REPLY: {
                    Intent intent = new Intent(this, SalonDetailAct.class);
                    intent.putExtra("ID", parseTargetId(pm.getExtras()));
                    // The salon screen gets a boolean true here, while the appointment screen
                    // below gets the string "-2" under the same key.
                    intent.putExtra("KEY_DATAS", true);
                    startActivityForResult(intent, 1018);
                    ActivityAnimator.startRight(this);
                }
                break;
                case Constants.PUSH_TYPE_DATING_COMMENT: {
                    Intent intent = new Intent(this, AppointmentDetailAct.class);
                    intent.putExtra("ID", parseTargetId(pm.getExtras()));
                    intent.putExtra("KEY_DATAS", "-2");
                    startActivityForResult(intent, 1018);
                    ActivityAnimator.startRight(this);
                }
                break;
                case Constants.PUSH_TYPE_TOPIC_PRAISED: {
                    Intent intent = new Intent(this, SalonDetailAct.class);
                    intent.putExtra("ID", parseTargetId(pm.getExtras()));
                    intent.putExtra("KEY_DATAS", true);
                    startActivityForResult(intent, 1018);
                    ActivityAnimator.startRight(this);
                }
                break;
            }
        }

    }

    /**
     * Returns the "id" field of the extras JSON. It returns -1 when that field is absent or the
     * text is not valid JSON, e.g. {"id":15} gives 15 and {} gives -1.
     */
    private long parseTargetId(String extras) {
        long salonId = -1;
        try {
            JSONObject json = new JSONObject(extras);
            salonId = json.optLong("id", -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return salonId;
    }

    @Override
    protected void onStateClick() {
        // Marks every stored message of this type read; rows already on screen are not changed
        // here.
        PushMessageDao.getInstance(this).markReadByType("-2");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Unlike the praise list, any result code counts here, including a cancelled return.
        // message is set by every selection before 1018 is requested; a screen made again while
        // the detail was open has none, and its list, read again, already shows the row read.
        if (requestCode == 1018 && message != null) {
            message.setRead(1);
            refreshAdapter();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}

/*
 * Shows the user's praise push messages in the shared push-message list and opens the sender's
 * images when a row is tapped. The parent screen drives paging through loadMessages and calls
 * onMessageSelected on a tap. The selected row is kept so it can be shown as read once that screen
 * returns.
 */
package cn.elvevan.moviedate.act;

import android.content.Intent;

import cn.elvevan.moviedate.R;
import app.dao.PushMessageDao;
import cn.elvevan.moviedate.model.PushMessage;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.ActivityAnimator;

import java.util.ArrayList;

public class MessagePraiseAct extends PushMsgAct {

    private PushMessage message;

    @Override
    protected String getTitleText() {
        return getString(R.string.msg_praise);
    }

    @Override
    protected ArrayList loadMessages(int limit, int offset) {
        // Reads one page of stored messages of type "-4" for the current user; the limit and
        // offset come from the parent's paging.
        return PushMessageDao.getInstance(this).listByType("-4", User.getInstance().getUserId(), limit, offset);
    }

    @Override
    protected void onMessageSelected(PushMessage pm) {
        if (pm != null) {
            this.message = pm;
            // Marks the row read in storage at once; the in-memory row is changed only when the
            // images screen returns OK.
            PushMessageDao.getInstance(this).markReadById(message.getId());
            Intent intent = new Intent(this, UserImagesAct.class);
            intent.putExtra("ID", String.valueOf(pm.getUid()));
            startActivityForResult(intent, 1018);
            ActivityAnimator.startRight(this);
        }
    }

    @Override
    protected void onStateClick() {
        PushMessageDao.getInstance(this).markReadByType("-4");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result marks the kept row read, so backing out leaves the list as it was
        // until it is read again.
        if (resultCode == RESULT_OK && requestCode == 1018 && message != null) {
            message.setRead(1);
            refreshAdapter();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}

/*
 * Receives push-message broadcasts for the main activity. It lights the red dot, then either
 * reloads the message list at once if it is visible or marks a refresh as pending.
 */
package cn.elvevan.moviedate.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import app.movie.MessageFragment;

class MainJPushReceiver extends BroadcastReceiver {
    final MainAct activity;

    MainJPushReceiver(MainAct activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Aborting before the action check stops lower-priority receivers of an ordered broadcast,
        // whatever its action.
        abortBroadcast();
        String action = intent.getAction();
        if (TextUtils.equals(action, "JPUSH_MESSAGE_RECEIVER_ACTION")) {
            activity.redPointView.setVisibility(View.VISIBLE);
            // Slot 2 of fragments must hold the MessageFragment, or this cast throws.
            MessageFragment fragment = (MessageFragment) activity.fragments[2];
            if (fragment.isVisible()) {
                fragment.reloadMessages();
            } else {
                activity.setRefreshPending(true);
            }
        }
    }
}

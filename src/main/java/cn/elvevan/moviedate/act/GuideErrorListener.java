/*
 * Logs guide media errors; returning false tells MediaPlayer the error was not handled, so the
 * completion listener is then called.
 */
package cn.elvevan.moviedate.act;

import android.media.MediaPlayer;
import android.util.Log;

class GuideErrorListener implements MediaPlayer.OnErrorListener {
    final GuideAct activity;

    GuideErrorListener(GuideAct activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d("COMPLETION", "error");
        return false;
    }
}

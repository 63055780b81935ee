/*
 * Logs a debug line once the guide's media player is prepared; it does not start playback.
 */
package cn.elvevan.moviedate.act;

import android.media.MediaPlayer;
import android.util.Log;

class GuidePreparedListener implements MediaPlayer.OnPreparedListener{
    final GuideAct activity;

    GuidePreparedListener(GuideAct activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d("onPrepared", "over//////////");
    }
}

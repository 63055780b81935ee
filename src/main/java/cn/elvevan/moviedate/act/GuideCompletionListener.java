/*
 * Logs a debug line when the guide's media playback finishes; it changes no player or screen
 * state.
 */
package cn.elvevan.moviedate.act;

import android.media.MediaPlayer;
import android.util.Log;

class GuideCompletionListener implements MediaPlayer.OnCompletionListener {
    final GuideAct activity;

    GuideCompletionListener(GuideAct activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d("COMPLETION", "over//////////");
    }
}

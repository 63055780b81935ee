/*
 * Receives download events for the image screen and moves each UI change onto the main thread
 * through runOnUiThread. Progress rewrites the dialog text, and success decodes and shows the
 * image. An error first deletes any partial file at localPath, then closes the dialog and shows
 * the fallback icon.
 */
package cn.elvevan.moviedate.act;

import android.util.Log;

import com.easemob.cloud.CloudOperationCallback;

import java.io.File;

class FileTransferCallback implements CloudOperationCallback {
    final MatrixImageAct activity;

    FileTransferCallback(MatrixImageAct activity)
    {
        this.activity = activity;
    }

    public void onError(String error)
    {
        Log.e("###", "offline file transfer error:" + error);
        File file = new File(activity.localPath);
        if(file.exists())
            file.delete();
        activity.runOnUiThread(new DismissDialogRunnable(this));
    }

    public void onProgress(int progress)
    {
        Log.d("ease", "Progress: " + progress);
        activity.runOnUiThread(new ProgressMessageRunnable(this, progress));
    }

    public void onSuccess(String result)
    {
        activity.runOnUiThread(new UpdateImageRunnable(this));
    }
}

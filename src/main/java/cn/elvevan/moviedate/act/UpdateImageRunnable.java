/*
 * Runs on the UI thread after a successful download: it decodes the saved file scaled to the
 * screen, shows it, and closes the progress dialog.
 */
package cn.elvevan.moviedate.act;

import android.util.DisplayMetrics;

import cn.elvevan.moviedate.R;

import com.easemob.util.ImageUtils;

class UpdateImageRunnable implements Runnable {
    final FileTransferCallback callback;

    UpdateImageRunnable(FileTransferCallback callback)
    {
        this.callback = callback;
    }

    public void run()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        callback.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Passing the display's pixel width and height bounds the decoded size; a null bitmap
        // falls back to the launcher icon.
        callback.activity.bitmap = ImageUtils.decodeScaleImage(callback.activity.localPath, metrics.widthPixels, metrics.heightPixels);
        if(callback.activity.bitmap == null)
            callback.activity.imageView.setImageResource(R.drawable.ic_launcher);
        else
        {
            callback.activity.imageView.setImageBitmap(callback.activity.bitmap);
            // resultChanged is set only when a decoded bitmap is actually shown.
            callback.activity.resultChanged = true;
        }
        // The null check lets this run even when no progress dialog was created.
        if(callback.activity.progressDialog != null)
            callback.activity.progressDialog.dismiss();
    }
}

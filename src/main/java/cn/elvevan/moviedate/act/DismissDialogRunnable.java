/*
 * Posted to the UI thread after a failed download: it closes the progress dialog and shows the
 * launcher icon in place of the image.
 */
package cn.elvevan.moviedate.act;

import cn.elvevan.moviedate.R;

class DismissDialogRunnable implements Runnable {
    final FileTransferCallback callback;

    DismissDialogRunnable(FileTransferCallback callback)
    {
        this.callback = callback;
    }

    public void run()
    {
        callback.activity.progressDialog.dismiss();
        callback.activity.imageView.setImageResource(R.drawable.ic_launcher);
    }
}

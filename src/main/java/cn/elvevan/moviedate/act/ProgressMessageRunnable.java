/*
 * Posted to the UI thread for each progress report. It sets the progress dialog message to a fixed
 * label followed by the percent value and a % sign.
 */
package cn.elvevan.moviedate.act;

class ProgressMessageRunnable implements Runnable {
    final FileTransferCallback callback;
    private final int progress;

    ProgressMessageRunnable(FileTransferCallback callback, int progress)
    {
        super();
        this.callback = callback;
        this.progress = progress;
    }

    public void run()
    {
        callback.activity.progressDialog.setMessage("下载图片: " + progress + "%");
    }
}

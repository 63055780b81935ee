package cn.elvevan.moviedate.act;

/**
 * Shows the current download percentage, as received, in the progress dialog.
 */
class ProgressMessageRunnable implements Runnable {
    final FileTransferCallback callback;
    private final int progress;

    ProgressMessageRunnable(FileTransferCallback filetransfercallback, int progress)
    {
        super();
        callback = filetransfercallback;
        this.progress = progress;
    }

    public void run()
    {
        callback.activity.progressDialog.setMessage("下载图片: " + progress + "%");
    }
}

package cn.elvevan.moviedate.act;

/**
 * Shows the current download percentage, as received, in the progress dialog.
 */
class ProgressMessageRunnable implements Runnable {
    final FileTransferCallback callback;
    private final int progress;

    ProgressMessageRunnable(FileTransferCallback filetransfercallback, int i)
    {
        super();
        callback = filetransfercallback;
        progress = i;
    }

    public void run()
    {
        callback.activity.progressDialog.setMessage((new StringBuilder("下载图片: ")).append(progress).append("%").toString());
    }
}

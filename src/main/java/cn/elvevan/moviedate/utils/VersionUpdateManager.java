/*
 * Checks a server for a newer app build, asks the user whether to update, and downloads and
 * installs the package through the system DownloadManager. Building an instance starts the check:
 * httpRequest sends the installed version code, and onHttpSuccess parses the returned JSON and
 * shows a TipDialog. For optional updates the dialog's Sure button starts a plain background
 * download, and for forced updates it opens a progress-dialog download. downloadApp enqueues one
 * download and keeps its id in mDownloadId, and queryDownloadStatus then polls every 50 ms,
 * feeding percentages to the progress handler. A finished package is installed only when its
 * package name and signatures match the running app.
 */
package cn.elvevan.moviedate.utils;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import app.util.DeviceInfo;
import app.util.StorageUtil;

import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.NoticeInfo;
import cn.elvevan.moviedate.widget.TipDialog;

import api.ApiClient;
import api.ApiResponseHandler;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;

public class VersionUpdateManager {

    /**
     * Type values for the constructor: CHECK_UPDATE also tells the user when no update exists,
     * while any other type stays silent in that case.
     */
    public static final int CHECK_UPDATE = 0;
    public static final int FORCE_UPDATE = 1;

    /**
     * Sentinel for mDownloadId meaning no download is enqueued. downloadApp enqueues only while
     * the id holds this value, and a failed download or a signature mismatch sets it back.
     */
    private static final long UNDOWNLOAD = -1L;
    public static final String DOWNLOAD_FOLDER_NAME = Environment.DIRECTORY_DOWNLOADS;

    public static final String DOWNLOAD_FILE_NAME = "moviedate.apk";
    /**
     * Value of the server's iscoerce field that marks an optional update; any other value makes
     * the update forced.
     */
    private final int un_force_update = 0;

    private String mDownloadUrl;
    private Context mContext;

    /**
     * Optional caller handler. It receives the raw summary JSON string only when an update is
     * available.
     */
    private Handler mHandler;

    ProgressDialog downloadDialog;
    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * created this manager. Each message carries the download percentage as a Double, and the int
     * cast truncates it, so 42.9 shows as 42. Messages are ignored while the progress dialog is
     * absent or hidden.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(downloadDialog != null && downloadDialog.isShowing()){
                double value = (Double) msg.obj;
                int process = (int) value;
                downloadDialog.setProgress(process);
            }
        }
    };


    private long mDownloadId = UNDOWNLOAD;

    private int mType = CHECK_UPDATE;

    /**
     * Defaults to FORCE_UPDATE, so no "latest version" toast appears when the server reports no
     * update.
     */
    public VersionUpdateManager(Context context) {
        this(context, FORCE_UPDATE);
    }

    public VersionUpdateManager(Context context, int type) {
        this(context, type, null);
    }

    /**
     * The version check is sent from here, so constructing an instance is enough to start the
     * whole update flow.
     */
    public VersionUpdateManager(Context context, int type, Handler handler) {
        this.mContext = context;
        this.mType = type;
        this.mHandler = handler;

        httpRequest(type);
    }

    private void httpRequest(int type) {
        int version_code = DeviceInfo.getAppVersionCode(mContext);
        String url = "http://api.appserver.example:8028/setting/check-version";
        RequestParams params = new RequestParams("version_code", version_code);
        // Only the success callback is handled. The response's summary string is passed on and
        // parsed as the version JSON.
        ApiClient.getInstance().request(url, params, "GET", new ApiResponseHandler(mContext, null, 0) {
            @Override
            public void onSuccess(String content, NoticeInfo res) {
                onHttpSuccess(res.getSummary());
            }
        });
    }

    /**
     * Any exception in here, including a JSON parse error, is caught below and only printed, so
     * the user then sees nothing.
     */
    final void onHttpSuccess(String content) {
        try {
            JSONObject data = new JSONObject(content);

            // A missing update field counts as no update.
            boolean isUpdate = data.optBoolean("update", false);

            if (isUpdate) {

                // optInt yields 0 when iscoerce is missing, which this code treats as an optional
                // update.
                final int forceUpdate = data.optInt("iscoerce");

                mDownloadUrl = data.optString("url");

                String total_version_name = data.optString("version_name");

                String log = data.optString("log");

                StringBuilder sMessage = new StringBuilder();
                sMessage.append("有新版本啦!").append("\n\n")
                        .append(total_version_name).append("\n")
                        .append(log).append("\n")
                        .append("安装包大小：").append(data.optString("file_size"));

                // For an optional update, Sure starts a download that shows only in the
                // notification bar. For a forced update, Sure opens the progress dialog, which
                // starts the same download, and Cancel ends the process with System.exit(0).
                TipDialog dialog = new TipDialog(mContext, new TipDialog.TipDialogListener() {
                    @Override
                    public void onTipDialogSure() {
                        if(forceUpdate == un_force_update){
                            downloadApp();
                        }else{
                            showDownloadDialog();
                        }
                    }

                    @Override
                    public void onTipDialogCancel() {
                        if (forceUpdate != un_force_update) {
                            System.exit(0);
                        }
                    }
                });

                dialog.setMessage(sMessage.toString());
                dialog.setTouchOutside(false);
                // Forced dialogs are also made non-cancelable, so Back cannot dismiss them,
                // leaving only update or exit.
                if (forceUpdate == un_force_update) {
                    dialog.setSureText("更新");
                    dialog.setCancelText("取消");
                    dialog.show();
                } else {
                    dialog.setCancelable(false);
                    dialog.setSureText("更新");
                    dialog.setCancelText("退出应用");
                    dialog.show();
                }
                // The caller's handler is notified after the dialog is shown, and only in the
                // update branch.
                if (mHandler != null) {
                    Message msg = new Message();
                    msg.obj = content;
                    mHandler.sendMessage(msg);
                }
            } else {
                if (mType == CHECK_UPDATE) {
                    Toast toast = Toast.makeText(mContext, "已经是最新版本", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 下载apk
     */
    final void downloadApp() {

        // A second call while a download is enqueued starts no new one; it only re-queries the
        // existing entry's status.
        if (mDownloadId == UNDOWNLOAD) {
            File folder = Environment.getExternalStoragePublicDirectory(DOWNLOAD_FOLDER_NAME);
            if (!folder.exists() || !folder.isDirectory()) {
                folder.mkdirs();
            }

            StorageUtil.prepareDirectory(folder.getAbsolutePath());

            Uri uri = Uri.parse(mDownloadUrl);
            DownloadManager.Request request = new DownloadManager.Request(uri);

            // 允许在wifi和移动网络下下载
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                    | DownloadManager.Request.NETWORK_MOBILE);
            // With roaming disallowed, the download does not proceed over a roaming mobile
            // connection.
            request.setAllowedOverRoaming(false);

            // 设置文件类型
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            // The MIME type is looked up from the URL's file extension, and an unknown extension
            // gives null.
            String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap
                    .getFileExtensionFromUrl(mDownloadUrl));
            request.setMimeType(mimeString);

            // 在通知栏中显示
            request.setShowRunningNotification(true);
            request.setVisibleInDownloadsUi(true);

            // 保存到外部存储公共目录下的Download文件夹（Android 10起只收标准公共目录）
            request.setDestinationInExternalPublicDir(DOWNLOAD_FOLDER_NAME, DOWNLOAD_FILE_NAME);

            request.setTitle(mContext.getString(R.string.app_name));

            // This must come before enqueue, because registerReceiver also fetches the
            // DownloadManager into manager, which enqueue and every later query rely on.
            registerReceiver();
            mDownloadId = manager.enqueue(request);
            // Starts the polling loop that drives the progress dialog.
            queryDownloadStatus();
        }else{
            queryDownloadStatus();
        }

    }


    private DownloadManager manager;
    private DownloadCompleteReceiver receiver;

    /**
     * 查询下载状态（状态、已下载大小、文件总大小）
     */
    final void queryDownloadStatus() {
        // Reads the row for mDownloadId and posts its percentage to handler. It reschedules itself
        // every 50 ms while the download is paused, pending or running, so polling stops on
        // success, failure or a missing row.
        DownloadManager.Query query = new DownloadManager.Query();
        // 筛选下载任务，传入任务ID，可变参数
        query.setFilterById(mDownloadId);
        // 查询下载状态（状态、已下载大小、文件总大小）
        Cursor c = manager.query(query);
        if (c != null) {
            int columnTotalBytesIndex = c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
            int columnDownloadBytesIndex = c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
            if (c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                double size = c.getDouble(columnTotalBytesIndex);
                double downloadBytes = c.getDouble(columnDownloadBytesIndex);
                // A percentage on the 0 to 100 scale that showDownloadDialog sets as the max. For
                // example, 2,500,000 of 10,000,000 bytes gives 25.0.
                double percent = downloadBytes/size*100;
                // A progress message is sent on every poll, whatever the status.
                Message message = handler.obtainMessage();
                message.obj = percent;
                handler.sendMessage(message);
                switch (status) {
                    case DownloadManager.STATUS_PAUSED:
                    case DownloadManager.STATUS_PENDING:
                    case DownloadManager.STATUS_RUNNING:
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                queryDownloadStatus();
                            }
                        },50);
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        // The file the download wrote, as DownloadManager reports it: when an
                        // older moviedate.apk is still in the folder, the new one gets another name.
                        String path = Uri.parse(c.getString(c.getColumnIndex(
                                DownloadManager.COLUMN_LOCAL_URI))).getPath();

                        // Installs only when the package name and signature set match this app.
                        // Otherwise DownloadManager.remove drops the entry and deletes its file,
                        // and the id is reset, so the next downloadApp call downloads afresh.
                        if (isSignedAsThisApp(path)) {
                            DeviceInfo.installApk(mContext, path);
                        } else {
                            manager.remove(mDownloadId);
                            mDownloadId = UNDOWNLOAD;
                        }
                        break;
                    case DownloadManager.STATUS_FAILED:
                        // The failed entry is removed from DownloadManager and the id reset, so
                        // the download is enqueued again after 50 ms.
                        manager.remove(mDownloadId);
                        mDownloadId = UNDOWNLOAD;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                downloadApp();
                            }
                        },50);
                        break;
                }
            }
            // The switch never returns early, so the cursor is closed on every path, including an
            // empty result.
            c.close();
        }
    }


    /**
     * 校验安装包的包名与签名是否与当前应用一致
     */
    private boolean isSignedAsThisApp(String apkPath) {
        // Reads signatures from both the downloaded archive and the installed package. An
        // unparsable archive, an empty signature list on either side, or a different package name
        // all give false.
        PackageManager pm = mContext.getPackageManager();
        try {
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || installed.signatures.length == 0
                    || !mContext.getPackageName().equals(archive.packageName)) {
                return false;
            }
            // Signatures are compared as sets, so order and duplicates do not matter, but both
            // sides must hold the same signatures.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            // Raised only if this app's own package cannot be found, and treated as a mismatch.
            return false;
        }
    }

    /**
     * 接收下载完成广播
     */
    class DownloadCompleteReceiver extends BroadcastReceiver {

        public DownloadCompleteReceiver() {
            super();
        }

        /**
         * Both registered actions, download completion and viewing the download list, just trigger
         * another status query for mDownloadId without checking which download the intent
         * concerns.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            queryDownloadStatus();
        }
    }

    /**
     * 注册广播
     */
    private void registerReceiver() {
        // 注册广播，监听系统的下载完成事件。
        manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // Each call creates a new receiver and registers it for two actions.
        receiver = new DownloadCompleteReceiver();
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        mContext.registerReceiver(receiver, intentFilter);

        // 注册广播，监听查看下载列表的事件。
        mContext.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_VIEW_DOWNLOADS));
    }

    /**
     * The 0 to 100 range matches the percentage computed in queryDownloadStatus. The dialog cannot
     * be cancelled by the user.
     */
    final void showDownloadDialog() {
        // 构造软件下载对话框
        downloadDialog = new ProgressDialog(mContext);
        downloadDialog.setTitle("下载更新");
        downloadDialog.setIndeterminate(false);
        downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadDialog.setProgress(0);
        downloadDialog.setMax(100);
        downloadDialog.setCancelable(false);
        downloadDialog.show();
        // 下载文件
        downloadApp();
    }

}

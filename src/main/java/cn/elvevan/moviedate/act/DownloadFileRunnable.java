/*
 * Wraps a single HttpFileManager.downloadFile call as a Runnable. The call downloads the file
 * named by the key into the activity's localPath, sending the chat SDK app key and the given
 * headers. Progress and the final outcome go to the callback given at construction.
 */
package cn.elvevan.moviedate.act;

import com.easemob.chat.EMChatConfig;
import com.easemob.cloud.CloudOperationCallback;
import com.easemob.cloud.HttpFileManager;

import java.util.Map;

class DownloadFileRunnable implements Runnable
{
    final MatrixImageAct activity;
    private final HttpFileManager fileManager;
    private final String fileKey;
    private final Map headers;
    private final CloudOperationCallback callback;

    DownloadFileRunnable(MatrixImageAct activity, HttpFileManager fileManager, String key, Map headers, CloudOperationCallback callback)
    {
        super();
        this.activity = activity;
        this.fileManager = fileManager;
        fileKey = key;
        this.headers = headers;
        this.callback = callback;
    }

    public void run()
    {
        fileManager.downloadFile(fileKey, activity.localPath, EMChatConfig.getInstance().APPKEY, headers, callback);
    }
}

package cn.elvevan.moviedate.act;

import com.easemob.chat.EMChatConfig;
import com.easemob.cloud.CloudOperationCallback;
import com.easemob.cloud.HttpFileManager;

import java.util.Map;

/**
 * Downloads the file key into the activity's local path with the chat app key and the given
 * headers; the result is reported to the callback.
 */
class DownloadFileRunnable implements Runnable
{
    final MatrixImageAct activity;
    private final HttpFileManager fileManager;
    private final String fileKey;
    private final Map headers;
    private final CloudOperationCallback callback;

    DownloadFileRunnable(MatrixImageAct matriximageact, HttpFileManager httpfilemanager, String key, Map map, CloudOperationCallback cloudoperationcallback)
    {
        super();
        activity = matriximageact;
        fileManager = httpfilemanager;
        fileKey = key;
        headers = map;
        callback = cloudoperationcallback;
    }

    public void run()
    {
        fileManager.downloadFile(fileKey, activity.localPath, EMChatConfig.getInstance().APPKEY, headers, callback);
    }
}

// Stand-in for the Easemob chat SDK: works in this process, no network.
package com.easemob.cloud;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

// Files live in the chat storage folder; a download copies one to the local path.
public class HttpFileManager {
    private final String storageUrl;

    public HttpFileManager(Context context, String storageUrl) {
        this.storageUrl = storageUrl;
    }

    /**
     * Ignores appKey and headers, which the Easemob SDK sends with its HTTP request.
     */
    public void downloadFile(String remoteUrl, String localPath, String appKey, Map<String, String> headers, CloudOperationCallback callback) {
        File remote = new File(remoteUrl);
        if (!remote.isAbsolute()) {
            remote = new File(storageUrl, remoteUrl);
        }
        try {
            new File(localPath).getParentFile().mkdirs();
            Files.copy(remote.toPath(), new File(localPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            callback.onError(String.valueOf(e.getMessage()));
            return;
        }
        callback.onProgress(100);
        callback.onSuccess(localPath);
    }
}

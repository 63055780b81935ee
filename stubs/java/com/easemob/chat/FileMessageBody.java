// Stand-in for the Easemob chat SDK: works in this process, no network.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.util.PathUtil;

import java.io.File;

public abstract class FileMessageBody extends MessageBody implements Cloneable {
    String localUrl;
    String remoteUrl;
    String secret = "";
    EMCallBack downloadCallback;

    FileMessageBody(File file) {
        localUrl = file.getAbsolutePath();
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getSecret() {
        return secret;
    }

    // The receiver's copy points at where a fetch puts the file.
    FileMessageBody copyForReceiver() {
        try {
            FileMessageBody copy = (FileMessageBody) clone();
            copy.localUrl = new File(PathUtil.getInstance().getImagePath(), new File(remoteUrl).getName()).getAbsolutePath();
            copy.downloadCallback = null;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setDownloadCallback(EMCallBack callback) {
        downloadCallback = callback;
    }
}

// Stand-in for the Easemob chat SDK: works in this process, no network.
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {
    public ImageMessageBody(File file) {
        super(file);
    }

    // The stored image serves as its own thumbnail.
    public String getThumbnailUrl() {
        return remoteUrl;
    }
}

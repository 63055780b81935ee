// Stand-in for the Easemob chat SDK: works in this process, no network.
package com.easemob.chat;

import java.io.File;

public class VideoMessageBody extends FileMessageBody {
    final String thumbnailPath;
    final int length;
    final long fileSize;

    public VideoMessageBody(File file, String thumbnailPath, int length, long fileSize) {
        super(file);
        this.thumbnailPath = thumbnailPath;
        this.length = length;
        this.fileSize = fileSize;
    }
}

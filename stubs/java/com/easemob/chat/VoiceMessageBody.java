// Stand-in for the Easemob chat SDK: works in this process, no network.
package com.easemob.chat;

import java.io.File;

public class VoiceMessageBody extends FileMessageBody {
    final int length;

    public VoiceMessageBody(File file, int length) {
        super(file);
        this.length = length;
    }
}

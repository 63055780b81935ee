// Stand-in for the Easemob chat SDK: works in this process, no network.
package com.easemob.util;

import android.app.ActivityThread;

import java.io.File;

public class PathUtil {
    private static final PathUtil instance = new PathUtil();

    public static PathUtil getInstance() {
        return instance;
    }

    public File getImagePath() {
        File dir = new File(ActivityThread.currentApplication().getFilesDir(), "chatimage");
        dir.mkdirs();
        return dir;
    }
}

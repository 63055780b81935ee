/*
 * Resolves the external storage root and creates directories and empty files, leaving ones that
 * already exist untouched.
 */
package app.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class StorageUtil {

	public static String getStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static void prepareDirectory(String dir) {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
	}

	public static void createFile(String path) {
		File file = new File(path);
		// The parent directories are made first, because createNewFile fails when its directory is
		// missing.
		prepareDirectory(file.getParent());
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}

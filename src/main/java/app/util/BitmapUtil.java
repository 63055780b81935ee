/*
 * Reads, shrinks and writes JPEG bitmaps on the file system and turns I/O errors into a printed
 * stack trace and a null, false or unwritten result. The public methods share save, which
 * compresses a bitmap into a file, and close, which releases a stream without throwing.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

	/**
	 * 读取失败返回 null
	 */
	public static Bitmap decodeFileStream(String path) {
		FileInputStream in = null;
		try {
			in = new FileInputStream(path);
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * 以 JPEG 保存到目录下，返回文件路径；失败返回 null
	 */
	public static String saveBitmapToFile(String dir, Bitmap bitmap) {
		StorageUtil.prepareDirectory(dir);
		// The file name is the current time in milliseconds, so saves into one directory are named
		// in the order they were made.
		String path = dir + "/" + System.currentTimeMillis() + ".jpg";
		return save(bitmap, path, 100) ? path : null;
	}

	/**
	 * 按目标尺寸缩小采样后以给定质量写成 JPEG
	 */
	public static void compressImageFile(String src, String dest, int width, int height, int quality) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels are
		// loaded.
		BitmapFactory.decodeFile(src, options);
		int sample = 1;
		// The sample doubles while one more halving keeps both sides at or above the target. For
		// example, a 4000x3000 source with a 1000x700 target goes to 2 (2000x1500), then to 4
		// (1000x750), and stops there because 4000/8 = 500 is below 1000.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(src, options);
		// A null bitmap means the source could not be decoded, and then dest is not written.
		if (bitmap != null) {
			save(bitmap, dest, quality);
		}
	}

	private static boolean save(Bitmap bitmap, String path, int quality) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(path));
			return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}

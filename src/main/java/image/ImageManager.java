/*
 * Provides one shared object that owns a cache directory for resized image files and builds the
 * option sets the image loader uses to show pictures. The first getInstance call fixes the
 * directory, and its constructor prepares that directory. Later calls return the same object
 * whatever folder they pass. getImagePath turns a source and a target size into a path under that
 * directory and has BitmapUtil write the compressed file there. The two options methods differ
 * only in their placeholder drawable.
 */
package image;

import android.graphics.Bitmap;

import app.util.BitmapUtil;
import app.util.Md5Util;
import app.util.StorageUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import cn.elvevan.moviedate.R;

public class ImageManager {
	private static ImageManager instance=null;
	private String baseDir;
	private ImageManager(String basedir){
		this.baseDir=basedir;
		StorageUtil.prepareDirectory(basedir);
		}
	/**
	 * The folder argument counts only on the first call; after that it is ignored.
	 */
	public static ImageManager getInstance(String folder){
		if(instance==null){
			instance=createInstance(folder);
			}
		return instance;
		}
	/**
	 * Synchronized, and it checks instance again, so two threads racing through getInstance still
	 * create only one object.
	 */
	private static synchronized ImageManager createInstance(String folder){
		if(instance==null){
			instance=new ImageManager(folder);
			}
		return instance;
		}
	// Cached file name: md5 of the source followed by the target size
	private String buildPath(String url,int width,int height){
		StringBuffer buff=new StringBuffer();
		// Example: base "/cache", width 200 and height 100 give "/cache/<md5>_200x100", so the
		// same source at another size gets its own file.
		buff.append(baseDir).append("/").append(Md5Util.md5(url)).append("_").append(width).append("x").append(height);
		return buff.toString();
		}
	public String getImagePath(String url,int width,int height,int quality){
		String filePath=buildPath(url, width, height);
		// This method calls the compressor every time and does not itself check whether the file
		// already exists; the path is returned once the call finishes.
		BitmapUtil.compressImageFile(url, filePath, width, height, quality);
		return filePath;
		}
	/**
	 * Uses one placeholder for loading, empty URI and failure. Images are cached on disk only,
	 * decoded as RGB_565, requested after a 500 ms delay and faded in over 300 ms.
	 */
	public DisplayImageOptions getLoadingOptions(){
        return new DisplayImageOptions.Builder()
        	.showImageOnLoading(R.drawable.ic_loading_1)
        	.showImageForEmptyUri(R.drawable.ic_loading_1)
        	.showImageOnFail(R.drawable.ic_loading_1)
        	.resetViewBeforeLoading(false)
        	.cacheInMemory(false)
        	.cacheOnDisk(true)
        	.considerExifParams(false)
        	.bitmapConfig(Bitmap.Config.RGB_565)
        	.delayBeforeLoading(500)
        	.preProcessor(null)
        	.imageScaleType(ImageScaleType.EXACTLY)
        	.displayer(new FadeInBitmapDisplayer(300))
        	.build();
		}
	/**
	 * The same settings as getLoadingOptions except for the placeholder drawable.
	 */
	public DisplayImageOptions getPlainLoadingOptions(){
        return new DisplayImageOptions.Builder()
        	.showImageOnLoading(R.drawable.ic_loading)
        	.showImageForEmptyUri(R.drawable.ic_loading)
        	.showImageOnFail(R.drawable.ic_loading)
        	.resetViewBeforeLoading(false)
        	.cacheInMemory(false)
        	.cacheOnDisk(true)
        	.considerExifParams(false)
        	.bitmapConfig(Bitmap.Config.RGB_565)
        	.delayBeforeLoading(500)
        	.preProcessor(null)
        	.imageScaleType(ImageScaleType.EXACTLY)
        	.displayer(new FadeInBitmapDisplayer(300))
        	.build();
		}
	}

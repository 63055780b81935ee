package image;

import android.graphics.Bitmap;

import app.util.BitmapUtil;
import app.util.Md5Util;
import app.util.StorageUtil;

import bl.c_2;

import cn.elvevan.moviedate.R;

public class ImageManager {
	private static ImageManager instance=null;
	private String baseDir;
	private ImageManager(String basedir){
		this.baseDir=basedir;
		StorageUtil.prepareDirectory(basedir);
		}
	public static ImageManager getInstance(String folder){
		if(instance==null){
			instance=createInstance(folder);
			}
		return instance;
		}
	private static synchronized ImageManager createInstance(String folder){
		if(instance==null){
			instance=new ImageManager(folder);
			}
		return instance;
		}
	// Cached file name: md5 of the source followed by the target size
	private String buildPath(String url,int width,int height){
		StringBuffer buff=new StringBuffer();
		buff.append(baseDir).append("/").append(Md5Util.md5(url)).append("_").append(width).append("x").append(height);
		return buff.toString();
		}
	public String getImagePath(String url,int width,int height,int quality){
		String filePath=buildPath(url, width, height);
		BitmapUtil.compressImageFile(url, filePath, width, height, quality);
		return filePath;
		}
	public c_2 getLoadingOptions(){
        c_2 options = new c_2.a_2()
        	.b(R.drawable.ic_loading_1)
        	.c(R.drawable.ic_loading_1)
        	.d(R.drawable.ic_loading_1)
        	.a(false)
        	.b(false)
        	.d(true)
        	.e(false)
        	.a(Bitmap.Config.RGB_565)
        	.e(500)
        	.a((bt.a_2)null)
        	.a(bm.d_2.EXACTLY)
        	.a(new bp.b_2(300))
        	.d();
        return options;
		}
	public c_2 getPlainLoadingOptions(){
        c_2 options = new c_2.a_2()
        	.b(R.drawable.ic_loading)
        	.c(R.drawable.ic_loading)
        	.d(R.drawable.ic_loading)
        	.a(false)
        	.b(false)
        	.d(true)
        	.e(false)
        	.a(Bitmap.Config.RGB_565)
        	.e(500)
        	.a((bt.a_2)null)
        	.a(bm.d_2.EXACTLY)
        	.a(new bp.b_2(300))
        	.d();
        return options;
		}
	}

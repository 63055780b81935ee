/*
 * Stacks a ClipZoomImageView under a ClipImageBorderView, both filling this layout, so the user
 * pans and zooms an image beneath a fixed crop frame. Each padding setter passes its value to both
 * children, which keeps the drawn frame and the cropped region identical. getClippedBitmap returns
 * the zoom view's crop.
 */
package cn.elvevan.moviedate.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ClipImageLayout extends RelativeLayout {

	private ClipZoomImageView zoomImageView;
	private ClipImageBorderView borderView;

	private int horizontalPadding = 0;
	private int verticalPadding = -1;
	private Bitmap imageBitmap;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		zoomImageView = new ClipZoomImageView(context);
		borderView = new ClipImageBorderView(context);
		android.widget.RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(zoomImageView, lp);
		this.addView(borderView, lp);
		// Passing -1 tells both children to compute a square, vertically centred crop from their
		// own size.
		setVerticalPadding(verticalPadding);
	}

	public void setResourceId(int resourceId){
		imageBitmap = BitmapFactory.decodeResource(getResources(), resourceId);
		zoomImageView.setImageBitmap(imageBitmap);
	}

	public void setImageBitmap(Bitmap bitmap){
		// A null bitmap is ignored and the previous image stays.
		if (bitmap != null){
			imageBitmap = bitmap;
			zoomImageView.setImageBitmap(imageBitmap);
		}
	}

	public void setHorizontalPadding(int mHorizontalPadding){
		this.horizontalPadding = mHorizontalPadding;
		zoomImageView.setHorizontalPadding(horizontalPadding);
		borderView.setHorizontalPadding(horizontalPadding);
	}

	/**
	 * 裁切图片
	 */
	public Bitmap getClippedBitmap() {
		return zoomImageView.getClippedBitmap();
	}
	
	/**
	 * Needs an image set first. Each call rotates 90 degrees clockwise and recycles the old bitmap
	 * after the rotated copy is made, so a bitmap passed in earlier must not be used afterwards.
	 * fitImage(true) re-clamps the image to the frame while keeping the existing zoom limits.
	 */
	public void rotateBitmap() {
		Matrix matrix = new Matrix();
		matrix.postRotate (90);
		Bitmap rotated = Bitmap.createBitmap(imageBitmap, 0, 0, imageBitmap.getWidth(), imageBitmap.getHeight(), matrix, true);
		imageBitmap.recycle();
		imageBitmap = rotated;
		BitmapDrawable drawable=new BitmapDrawable(getResources(),imageBitmap);
	    zoomImageView.setAdjustViewBounds(true);
	    zoomImageView.setImageDrawable(drawable);
	    zoomImageView.fitImage(true);
	    
	}

	public int getVerticalPadding() {
		return verticalPadding;
	}

	public void setVerticalPadding(int mVerticalPadding) {

		this.verticalPadding = mVerticalPadding;

		zoomImageView.setVerticalPadding(verticalPadding);
		borderView.setVerticalPadding(verticalPadding);
	}

	public int getHorizontalPadding() {
		return horizontalPadding;
	}

}

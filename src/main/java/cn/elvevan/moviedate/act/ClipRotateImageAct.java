/*
 * Lets the user rotate and crop a picked image, then returns a compressed copy of the crop to the
 * caller. initData compresses the source image through ImageManager to at most 720×1280 at quality
 * 80, decodes it into the clip layout, and sets the padding by orientation. The confirm button
 * saves the clipped bitmap to the image folder and passes that path to finishWithImage, which
 * compresses it again and sets RESULT_OK with the path. The decoded source bitmap is held in a
 * field until onDestroy recycles it.
 */
package cn.elvevan.moviedate.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import app.util.BitmapUtil;
import app.util.DensityUtil;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.utils.ActivityAnimator;
import cn.elvevan.moviedate.utils.Constants;
import cn.elvevan.moviedate.widget.ClipImageLayout;
import com.lordebex.activity.BaseActivity;
import image.ImageManager;

public class ClipRotateImageAct extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "ClipRotateImageAct";

	private ClipImageLayout clipLayout;
	private Bitmap bitmap;

	private View sureButton;
	private View cancelButton;
	private View rotateButton;

	private final int quality = 80;
	private final int maxWidth = 720;
	private final int maxHeight = 1280;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_clip_rotate_img);
		initViews();
		initListeners();
		initData();
	}

	@Override
	protected void initViews() {
		clipLayout = (ClipImageLayout) findViewById(R.id.loContent);
		sureButton = findViewById(R.id.sure);
		cancelButton = findViewById(R.id.cancel);
		rotateButton = findViewById(R.id.rotate);
	}

	@Override
	protected void initData() {
		String imgPath = getIntent().getStringExtra("KEY_PATH");
		boolean portrait = getIntent().getBooleanExtra("KEY_DATAS", false);

		try {
			// Any exception thrown while compressing, decoding or setting up the layout ends in
			// the toast below, and the screen stays open rather than finishing.
			bitmap = BitmapUtil.decodeFileStream(compressImage(imgPath));
			clipLayout.setImageBitmap(bitmap);
			if (portrait) {
				// Portrait crop width is the screen height scaled by 720/1280, and the rest of the
				// width is split evenly as padding. For example, a 1920-pixel-tall screen gives
				// 720*1920/1280 = 1080, so a 1080-wide screen gets a padding of 0. The
				// multiplication comes before the division so integer truncation happens only
				// once.
				int clipLen = maxWidth * DensityUtil.getScreenHeight(this)
						/ maxHeight;
				int hPadding = (DensityUtil.getScreenWidth(this) - clipLen) / 2;
				clipLayout.setHorizontalPadding(hPadding);
				clipLayout.setVerticalPadding(0);
			} else {
				clipLayout.setHorizontalPadding(0);
				clipLayout.setVerticalPadding(-1);
			}
		} catch (Exception e) {
			showShortToast("图片选择出错，请重新选择");
		}
	}

	private String compressImage(String path) {
		ImageManager im = ImageManager.getInstance(Constants.FOLDER_IMAGE);
		String compressPath = im.getImagePath(path, maxWidth, maxHeight, quality);
		return compressPath;
	}

	private void finishWithImage(String path) {
		// Only paths ending in .png or .jpg, in all-lower or all-upper case, go on. Anything else,
		// including a null path, returns without setting a result or finishing.
		if (path == null
				|| !(path.endsWith(".png") || path.endsWith(".PNG")
						|| path.endsWith(".jpg") || path.endsWith(".JPG"))) {
			return;
		}
		Log.d(TAG, "上传的原始图片路径：" + path);
		ImageManager im = ImageManager.getInstance(Constants.FOLDER_IMAGE);
		String compressPath = im.getImagePath(path, maxWidth, maxHeight, quality);
		Log.d(TAG, "压缩后图片路径：" + compressPath);
		Intent data = new Intent();
		if (compressPath != null) {
			data.putExtra("KEY_DATAS", compressPath);
		} else {
			// 未得到压缩后的路径时，返回原图路径
			data.putExtra("KEY_DATAS", path);
		}
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		ActivityAnimator.finishBottom(this);
	}

	@Override
	protected void initListeners() {
		sureButton.setOnClickListener(this);
		rotateButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rotate: {
			clipLayout.rotateBitmap();
			break;
		}

		case R.id.cancel:
			finish();
			break;

		case R.id.sure:
			Bitmap clipImg = clipLayout.getClippedBitmap();
			String path = BitmapUtil.saveBitmapToFile(
					Constants.FOLDER_IMAGE, clipImg);
			// The clipped bitmap is recycled right after saving because only the saved file is
			// used after this point.
			clipImg.recycle();
			finishWithImage(path);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		System.gc();
		super.onDestroy();
	}
}

/*
 * Bottom sheet that lets the user pick a gallery image or take a photo, clip it in
 * ClipRotateImageAct, and upload the clipped file. onActivityResult drives the chain by request
 * code: PICK and CAMERA each produce a path that clip forwards, and CLIP returns the clipped path,
 * which is uploaded behind a non-cancelable progress dialog. SelectImageUploadCallback receives
 * the upload result, and handleUploadFailure shows an error toast. finish always plays the bottom
 * exit animation.
 */
package cn.elvevan.moviedate.act;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import app.util.BitmapUtil;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.utils.ActivityAnimator;
import cn.elvevan.moviedate.utils.Constants;
import com.lordebex.activity.BaseActivity;
import upload.Uploader;

/**
 * 选择图片：相册或拍照，裁剪后上传，返回服务器路径与本地路径
 */
public class SelectImageAct extends BaseActivity implements View.OnClickListener {

	static String logTag = "SelectImageAct";

	private static final int REQUEST_PICK = 1;
	private static final int REQUEST_CAMERA = 2;
	private static final int REQUEST_CLIP = 3;

	View contentLayout;
	/**
	 * Created anew for each clip result and shown while the upload runs.
	 */
	ProgressDialog uploadDialog;
	Intent launchIntent;
	/**
	 * Path returned by the clip screen and handed to Uploader.
	 */
	String clippedPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_selectimage);
		getWindow().setWindowAnimations(R.style.selectImageAct);
		initViews();
		initListeners();
		initData();
	}

	@Override
	protected void initViews() {
		contentLayout = findViewById(R.id.loContent);
	}

	@Override
	protected void initData() {
		launchIntent = getIntent();
	}

	@Override
	protected void initListeners() {
		findViewById(R.id.loPickPhoto).setOnClickListener(this);
		findViewById(R.id.loTakePhoto).setOnClickListener(this);
		findViewById(R.id.loCancel).setOnClickListener(this);
		((View) contentLayout.getParent()).setOnTouchListener(new SelectImageTouchListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loPickPhoto:
			startActivityForResult(new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK);
			break;
		case R.id.loTakePhoto:
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
			break;
		case R.id.loCancel:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty result ends here, and the sheet stays open.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
		case REQUEST_PICK:
			clip(pathOf(data.getData()));
			break;
		case REQUEST_CAMERA:
			// Without an output URI the camera returns a thumbnail Bitmap in the data extra; it is
			// saved under Constants.FOLDER_IMAGE so clip gets a file path.
			Bitmap photo = data.getParcelableExtra("data");
			clip(BitmapUtil.saveBitmapToFile(Constants.FOLDER_IMAGE, photo));
			break;
		case REQUEST_CLIP:
			// The clip screen returns the new file path under KEY_DATAS.
			clippedPath = data.getStringExtra("KEY_DATAS");
			uploadDialog = new ProgressDialog(this);
			uploadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			uploadDialog.setMessage("图片上传中…");
			// Not cancelable, so a back press does not close the dialog during upload.
			uploadDialog.setCancelable(false);
			uploadDialog.show();
			Uploader.upload(clippedPath, new SelectImageUploadCallback(this));
			break;
		}
	}

	private String pathOf(Uri uri) {
		// A null URI gives null and a file URI gives its path directly. Other URIs are looked up
		// in the DATA column, where a null or empty cursor gives null, which clip reports to the
		// user.
		if (uri == null || "file".equals(uri.getScheme())) {
			return uri == null ? null : uri.getPath();
		}
		Cursor cursor = getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		String path = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return path;
	}

	private void clip(String path) {
		// Any failed path lookup or save ends here with a toast instead of opening the clip
		// screen.
		if (path == null) {
			showShortToast("图片选择出错，请重新选择");
			return;
		}
		Intent intent = new Intent(this, ClipRotateImageAct.class);
		intent.putExtra("KEY_PATH", path);
		intent.putExtra("KEY_DATAS", true);
		startActivityForResult(intent, REQUEST_CLIP);
		// The animation runs after the clip screen is started.
		ActivityAnimator.startBottom(this);
	}

	void handleUploadFailure(String message) {
		showShortToast(message);
	}

	@Override
	public void finish() {
		super.finish();
		ActivityAnimator.finishBottom(this);
	}
}

/*
 * Shows one image in a zoomable TouchImageView under a header bar whose back button closes the
 * screen. onCreate binds the views, then the listener, then runs initData, which picks the image
 * source. An existing local file is loaded through Universal Image Loader. Otherwise a remote path
 * is fetched on a worker thread by downloadImage, and with neither a fallback drawable URI is
 * shown. downloadImage sets localPath and progressDialog before it starts the thread, and it
 * passes this activity to both the runnable and its callback.
 */
package cn.elvevan.moviedate.act;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.utils.Constants;
import cn.elvevan.moviedate.widget.HeaderBar;
import image.ImageManager;

import com.easemob.chat.EMChatConfig;
import com.easemob.chat.EMChatManager;
import com.easemob.cloud.HttpFileManager;
import com.easemob.util.PathUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import ru.truba.touchgallery.TouchView.TouchImageView;

public class MatrixImageAct extends BaseSwipeBackAct implements HeaderBar.HeaderBarListener {
	private HeaderBar headerBar;
	TouchImageView imageView;
	Bitmap bitmap;
	/**
	 * Read only in onBackPressed: when true the caller receives RESULT_OK, otherwise no result is
	 * set.
	 */
	boolean resultChanged;
	ProgressDialog progressDialog;
	String localPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_matrix_image);
		initViews();
		initListeners();
		initData();
	}

	@Override
	protected void initViews() {
		headerBar = (HeaderBar) findViewById(R.id.headerbar);
		imageView = (TouchImageView) findViewById(R.id.ivFlag);
	}

	@Override
	protected void initData() {
		final String path = getIntent().getStringExtra("filepath");
		String remotePath = getIntent().getExtras().getString("remotepath");
		String secret = getIntent().getExtras().getString("secret");

		// A path that is given but no longer on disk falls through to the remote branch, so a
		// deleted local file is fetched again when remotepath is present.
		if (path != null && new File(path).exists()) {
			String fileUri = com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme.FILE.wrap(path);
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(fileUri, imageView, ImageManager.getInstance(Constants.FOLDER_IMAGE).getLoadingOptions());
		} else if (remotePath != null) {
			Map<String, String> headers = new HashMap<String, String>();
			// The request is authorised with the chat SDK's current access token. share-secret is
			// added only for a non-empty secret, and Accept asks for the raw file bytes.
			headers.put("Authorization", "Bearer " + EMChatManager.getInstance().getAccessToken());
			if (!TextUtils.isEmpty(secret)) {
				headers.put("share-secret", secret);
			}
			headers.put("Accept", "application/octet-stream");
			downloadImage(remotePath, headers);
		} else {
			// show the default image if no image path is given
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme.DRAWABLE.wrap("R.drawable.ic_launcher"), imageView, ImageManager.getInstance(Constants.FOLDER_IMAGE).getLoadingOptions());
		}
	}

	@Override
	protected void initListeners() {
		headerBar.setHeaderBarListener(this);
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onRightClick() {}

	private void downloadImage(String remoteFilePath, Map<String, String> headers) {
		// The spinner dialog starts at 0% and cannot be dismissed by touching outside it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("下载图片: 0%");
		progressDialog.show();
		String fileName = null;
		// The local file name is the last path segment, e.g. "files/abc.jpg" gives "abc.jpg"; a
		// path with no slash is used whole. The file goes under the SDK's image directory.
		if (remoteFilePath.contains("/")) {
			fileName = remoteFilePath.substring(remoteFilePath.lastIndexOf("/") + 1);
		} else {
			fileName = remoteFilePath;
		}
		localPath = PathUtil.getInstance().getImagePath().getAbsolutePath() + "/" + fileName;
		HttpFileManager httpFileMgr = new HttpFileManager(this, EMChatConfig.getInstance().getStorageUrl());
		FileTransferCallback downloadCallback = new FileTransferCallback(this);
		// The download runs off the UI thread; the runnable receives the file manager built on the
		// SDK storage URL, the request headers and the callback.
		Thread thread = new Thread(new DownloadFileRunnable(this, httpFileMgr, remoteFilePath, headers, downloadCallback));
		thread.start();
	}

	@Override
	public void onBackPressed() {
		if (resultChanged) {
			setResult(Activity.RESULT_OK);
		}
		finish();
	}
}

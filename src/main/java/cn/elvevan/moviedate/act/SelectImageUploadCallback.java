/*
 * Reports the upload of the picked and clipped image. It shows progress in the dialog and returns
 * the paths to the caller with RESULT_OK. A connection error only closes the dialog. An upload
 * error closes it too, and returns result code -1000 with the error text.
 */
package cn.elvevan.moviedate.act;

import android.app.Activity;
import android.util.Log;

import org.json.JSONObject;

import upload.UploadCallback;
import uploadresult.UploadResult;

class SelectImageUploadCallback extends UploadCallback {
    final SelectImageAct activity;

    SelectImageUploadCallback(SelectImageAct activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(double value) {
        Log.d(SelectImageAct.logTag, "上传进度：" + value);
        // Scales the fraction to a whole percent, so 0.456 becomes 45.
        activity.uploadDialog.setProgress((int) (value * 100));
    }

    @Override
    public void onSuccess(String path, UploadResult info, JSONObject data) {
        Log.d(SelectImageAct.logTag, "上传成功：" + path);
        activity.uploadDialog.dismiss();
        // The caller reads the server path and the local clipped path from these two extras.
        activity.launchIntent.putExtra("KEY_PHOTO_SERVER_PATH", path);
        activity.launchIntent.putExtra("KEY_PHOTO_LOCATION_PATH", activity.clippedPath);
        activity.setResult(Activity.RESULT_OK, activity.launchIntent);
        activity.finish();
    }

    @Override
    public void onConnectError(String errorContent) {
        Log.d(SelectImageAct.logTag, "服务器连接失败，失败信息：" + errorContent);
        // The picker stays open here, so the user can try again.
        activity.uploadDialog.dismiss();
    }

    @Override
    public void onUploadError(String errorContent) {
        Log.d(SelectImageAct.logTag, "图片上传失败，失败信息：" + errorContent);
        activity.uploadDialog.dismiss();
        // The error text goes into the server-path extra, so the caller must check the result code
        // before using it.
        activity.launchIntent.putExtra("KEY_PHOTO_SERVER_PATH", errorContent);
        activity.handleUploadFailure(errorContent);
        // A custom result code, -1000, marks a failed upload, distinct from RESULT_OK.
        activity.setResult(-1000, activity.launchIntent);
        activity.finish();
    }
}

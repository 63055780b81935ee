/*
 * Receives upload events for images attached to a post. It logs progress, passes both the server
 * and local paths to the activity on success, and shows the error text as a toast on connection or
 * upload failure.
 */
package cn.elvevan.moviedate.act;

import android.util.Log;

import org.json.JSONObject;

import upload.UploadCallback;
import uploadresult.UploadResult;

class SalonPublishUploadCallback extends UploadCallback {
    final SalonPublishAct activity;

    SalonPublishUploadCallback(SalonPublishAct activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(double progress) {
        // Progress is only logged; no progress UI is updated here.
        Log.d(activity.tag, "上传进度：" + progress);
    }

    @Override
    public void onSuccessWithPath(String imgServerPath, String imgLocalPath, UploadResult info, JSONObject response) {
        Log.d(activity.tag, "上传成功：" + imgLocalPath);
        // Both paths are handed over so the activity can pair the local image with its uploaded
        // copy.
        activity.onImageUploaded(imgServerPath, imgLocalPath);
    }

    @Override
    public void onConnectError(String errorContent) {
        Log.d(activity.tag, "服务器连接失败，失败信息：" + errorContent);
        // Both failure kinds show the raw error text on the header view with type -1.
        activity.showShortToast(activity.headerBar.getHeaderView(), errorContent, -1);
    }

    @Override
    public void onUploadError(String errorContent) {
        Log.d(activity.tag, "图片上传失败，失败信息：" + errorContent);
        activity.showShortToast(activity.headerBar.getHeaderView(), errorContent, -1);
    }
}

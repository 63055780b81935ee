// Stand-in for the image-upload service's UploadCallback: the outcome of an Uploader.upload, told on
// the main looper. Progress is a fraction 0..1. Success comes through onSuccessWithPath, which by
// default hands over to onSuccess; a subclass overrides the one it needs.
package upload;

import org.json.JSONObject;

import uploadresult.UploadResult;

public abstract class UploadCallback {
	public void onProgress(double progress) {
	}

	public void onSuccess(String serverPath, UploadResult info, JSONObject response) {
	}

	public void onSuccessWithPath(String serverPath, String localPath, UploadResult info, JSONObject response) {
		onSuccess(serverPath, info, response);
	}

	/** The server could not be reached. */
	public void onConnectError(String errorContent) {
	}

	/** The server was reached but did not take the file. */
	public void onUploadError(String errorContent) {
	}
}

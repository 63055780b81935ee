// Stand-in for the image-upload service's UploadResult: what the server answered for one upload.
package uploadresult;

public class UploadResult {
	private final int code;
	private final String serverPath;
	private final long size;

	public UploadResult(int code, String serverPath, long size) {
		this.code = code;
		this.serverPath = serverPath;
		this.size = size;
	}

	public int getCode() {
		return code;
	}

	public String getServerPath() {
		return serverPath;
	}

	public long getSize() {
		return size;
	}
}

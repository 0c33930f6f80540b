package lib.okhttp.simple;

/**
 * Request callback; every method does nothing by default, override as needed
 */
public class HttpCallback {

	/**
	 * Request finished; result is the response body (non-2xx responses come here too)
	 */
	public void onSuccess(CallMessage message, String result) {
	}

	/**
	 * Network request failed
	 */
	public void onFailure(CallMessage message, Throwable e) {
	}

	/**
	 * Progress of reading the response body
	 */
	public void onDownloadProgress(long bytesRead, long contentLength, boolean done) {
	}

	/**
	 * Upload progress of the request body
	 */
	public void onUploadProgress(long bytesWritten, long contentLength, boolean done) {
	}

	/**
	 * File downloaded and written to savePath
	 */
	public void onFileDownloaded(String savePath) {
	}
}

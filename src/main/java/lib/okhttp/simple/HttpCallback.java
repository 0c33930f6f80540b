package lib.okhttp.simple;

/**
 * 请求回调，各方法默认不做任何事，按需重写
 */
public class HttpCallback {

	/**
	 * 请求完成，result 为响应正文（非 2xx 的响应也走这里）
	 */
	public void onSuccess(CallMessage message, String result) {
	}

	/**
	 * 网络请求失败
	 */
	public void onFailure(CallMessage message, Throwable e) {
	}

	/**
	 * 响应正文的读取进度
	 */
	public void onDownloadProgress(long bytesRead, long contentLength, boolean done) {
	}

	/**
	 * 请求正文的上传进度
	 */
	public void onUploadProgress(long bytesWritten, long contentLength, boolean done) {
	}

	/**
	 * 文件下载完成并已写入 savePath
	 */
	public void onFileDownloaded(String savePath) {
	}
}

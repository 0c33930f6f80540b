/*
 * Wraps one static OkHttpClient for GET, multipart POST and file-download requests, reporting
 * results and progress to an HttpCallback. init must run before any request method, because each
 * one reads the static client that only init assigns. GET-style calls turn RequestParam pairs into
 * a query string, while POST calls turn them into a multipart form. Download paths add a network
 * interceptor that wraps the response body in ProgressResponseBody, and upload paths wrap the
 * request body in ProgressRequestBody. Async variants enqueue and answer through onSuccess,
 * onFailure or onFileDownloaded with a CallMessage, while sync variants return a Response (null on
 * IOException) or a boolean.
 */
package lib.okhttp.simple;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lib.glide.ProgressListener;
import lib.glide.ProgressResponseBody;
import lib.okhttp.ProgressRequestBody;
import lib.okhttp.cookie.PersistentCookieStore;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpHelper {
	private static final String LOG_TAG = "tag_http";
	/**
	 * Static, so every instance shares it; null until init runs, and every request method
	 * dereferences it.
	 */
	private static OkHttpClient okHttpClient;
	private static HttpHelper instance;
	/**
	 * Backs the client's cookie jar; each init call replaces it with a store over the same
	 * preferences file.
	 */
	private static PersistentCookieStore cookieJar;
	/**
	 * Sets the timeouts to 5 s to connect, 15 s per read and 300 s per write, then builds the
	 * shared client. Calling it again replaces both the client and the cookie store.
	 */
	public void init(Context context) {
		OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
		clientBuilder.connectTimeout(5000,TimeUnit.MILLISECONDS);
		clientBuilder.readTimeout(15000,TimeUnit.MILLISECONDS);
		clientBuilder.writeTimeout(300000,TimeUnit.MILLISECONDS);
		
		// The store is given the private shared-preferences file named "okhttp_cookie".
		cookieJar = new PersistentCookieStore(context.getSharedPreferences("okhttp_cookie", Context.MODE_PRIVATE));
		clientBuilder.cookieJar(new CookieJar() {
			@Override
			public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
				// A null or empty list returns early and leaves the store untouched.
				if(cookies == null || cookies.size() < 1){
					return;
				}
				for (Cookie cookie : cookies) {
					cookieJar.add(url,cookie);
				}
			}
			@Override
			public List<Cookie> loadForRequest(HttpUrl url) {
				return cookieJar.get(url);
			}});
		okHttpClient = clientBuilder.build();
	}
	/**
	 * A new instance is made whenever none exists or the shared client is still null, so each call
	 * returns a fresh object until init has run. init is not called here; the caller must call
	 * init(context) on the result.
	 */
	public static synchronized HttpHelper getInstance(){
		if(instance == null || okHttpClient == null){
			instance = new HttpHelper();
		}
		return instance;
	}
	
	/**
	 * Subclass hook that runs on every request's parameters after a null RequestParam has been
	 * replaced, and before any pair is read.
	 */
	protected void prepareParams(RequestParam requestParam) {}
	
	/**
	 * Subclass hook that runs first on each GET or POST builder, for example to add headers; the
	 * file-download methods and startCall do not call it.
	 */
	protected void prepareBuilder(Request.Builder builder) {}
	
	private Request buildRequest(String urlstr,RequestParam requestParam){
		Request.Builder builder = new Request.Builder();
		prepareBuilder(builder);
		// A null parameter object becomes an empty one, so prepareParams always receives an object
		// it can add to.
		if(requestParam == null){
			requestParam = new RequestParam();
		}
		
		if(requestParam != null){
			prepareParams(requestParam);
			for(RequestParam.ParamKV kv : requestParam.getParams()){
				urlstr += Uri.encode(kv.getKey()) + "=" + Uri.encode(kv.getValue()) + "&";
			}
			urlstr.substring(0, urlstr.length()-1);
		}
		builder.get().url(urlstr);
		
		Log.d(LOG_TAG,urlstr);
		
		Request request = builder.build();
		
		return request;
		
	}
	
	/**
	 * Reads the whole body with string() and passes it to onSuccess. The progress listener fires
	 * as string() consumes the body.
	 */
	public void downloadAsync(String urlstr,RequestParam requestParam,final HttpCallback callback){
		Interceptor interceptor = new Interceptor(){
			@Override
			public Response intercept(Interceptor.Chain chain) throws IOException {
				// The real response is fetched first, and only its body is swapped, so the status
				// and headers pass through unchanged.
				Response originalResponse = chain.proceed(chain.request());
				return originalResponse.newBuilder()
						.body(new ProgressResponseBody(originalResponse.body(),
						new ProgressListener() {
							@Override
							public void onProgress(long bytesRead, long contentLength, boolean done) {
								Log.d(LOG_TAG, "download--" + bytesRead + "/" + contentLength + "|isdone=" + done);
								if(callback != null){
									callback.onDownloadProgress(bytesRead, contentLength, done);
								}
							}
						}))
						.build();
			}
		};
		// newBuilder shares the base client's connection pool, dispatcher, timeouts and cookie
		// jar, and adds the progress interceptor only for this call.
		OkHttpClient temp = okHttpClient.newBuilder()
		.addNetworkInterceptor(interceptor)
		.build();
		Request request = buildRequest(urlstr,requestParam);
		Call call = temp.newCall(request);
		call.enqueue(new Callback(){

			@Override
			public void onFailure(Call call, IOException e) {
				Log.e(LOG_TAG, e.toString(), e);
				if(callback != null){
					callback.onFailure(new CallMessage(call), e);
				}
			}
			@Override
			public void onResponse(Call arg0, Response response)
					throws IOException {
				// The body is read whatever the HTTP status is, so a 404 or 500 reply still
				// reaches onSuccess.
				String body = response.body().string();
				Log.d(LOG_TAG,body);
				if(callback != null){
					callback.onSuccess(new CallMessage(arg0), body);
				}
			}});
	}
	
	/**
	 * Returns the unread Response, so progress callbacks fire only as the caller reads its body,
	 * and the caller must close it. An IOException is logged and gives null without calling
	 * onFailure.
	 */
	public Response downloadSync(String urlstr,RequestParam requestParam,final HttpCallback callback){
		try{
			Interceptor interceptor = new Interceptor(){
						@Override
						public Response intercept(Interceptor.Chain chain) throws IOException {
							Response originalResponse = chain.proceed(chain.request());
							return originalResponse.newBuilder()
									.body(new ProgressResponseBody(originalResponse.body(),
									new ProgressListener() {
										@Override
										public void onProgress(long bytesRead, long contentLength, boolean done) {
											Log.d(LOG_TAG, "download--" + bytesRead + "/" + contentLength + "|isdone=" + done);
											if(callback != null){
												callback.onDownloadProgress(bytesRead, contentLength, done);
											}
										}
									}))
									.build();
						}
					};
			OkHttpClient temp = okHttpClient.newBuilder()
					.addNetworkInterceptor(interceptor)
					.build();
			Request request = buildRequest(urlstr,requestParam);
			Call call = temp.newCall(request);
			return call.execute();
		}catch(IOException e){
			Log.e(LOG_TAG, e.toString(), e);
			return null;
		}
	}
	
	/**
	 * Builds a POST request with a multipart form body when parameters exist, and an empty form
	 * body otherwise. Either body is wrapped in ProgressRequestBody, so progressListener sees the
	 * bytes as they are written.
	 */
	private Request buildPostRequest(String urlstr,RequestParam requestParam,ProgressListener progressListener){
		Request.Builder builder = new Request.Builder();
		prepareBuilder(builder);
		if(requestParam == null){
			requestParam = new RequestParam();
		}
		
		if(requestParam != null){
			prepareParams(requestParam);
			
			ArrayList<RequestParam.ParamKV> params = requestParam.getParams();
			if(params.size() > 0){
				MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
				bodyBuilder.setType(MultipartBody.FORM);
				
				// 参数只拼接到日志输出的地址上，请求本身仍使用原地址
				String logUrl = urlstr;
				RequestParam.ParamKV kv = null;
				for (Iterator<RequestParam.ParamKV> iterator =params.iterator();iterator.hasNext();){
					kv = iterator.next();
					// Only the FILE and STRING tags add a part; a pair whose tag was set to
					// anything else is skipped.
					if(kv.getTag() == RequestParam.ParamKV.STRING){
						bodyBuilder.addFormDataPart(kv.getKey(),kv.getValue());
						logUrl += kv.getKey() + "=" + kv.getValue() + "&";
					}else if(kv.getTag() == RequestParam.ParamKV.FILE){
						// A file part uses the file's name as its filename and has no media type.
						bodyBuilder.addFormDataPart(kv.getKey(), kv.getFile().getName(), RequestBody.create(null, kv.getFile()));
						logUrl += kv.getKey() + "=" + kv.getFile().getName() + "&";
					}
				}
				
				builder.post(new ProgressRequestBody(bodyBuilder.build(),progressListener))
				.url(urlstr);
				urlstr = logUrl;
			}else{
				// 无 post 参数
				FormBody.Builder bodyBuilder = new FormBody.Builder();
				// Empty form body, so the request is still a POST and still reports upload
				// progress.
				builder.post(new ProgressRequestBody(bodyBuilder.build(),progressListener))
				.url(urlstr);
			}
		}else{
			// 无 post 参数
			FormBody.Builder bodyBuilder = new FormBody.Builder();
			builder.post(new ProgressRequestBody(bodyBuilder.build(),progressListener))
					.url(urlstr);
		}
		
		
		Log.d(LOG_TAG,urlstr);
		
		Request request = builder.build();
		
		return request;
		
	}

	/**
	 * Uses the shared client unchanged, with no download interceptor; progress comes from the
	 * request body listener and goes to onUploadProgress.
	 */
	public void uploadAsync(String urlstr,RequestParam requestParam,final HttpCallback callback){
		OkHttpClient temp = okHttpClient;
		Request req = buildPostRequest(urlstr, requestParam,new ProgressListener() {
			@Override
			public void onProgress(long bytesRead, long contentLength, boolean done) {
				Log.d(LOG_TAG, "upload--" + bytesRead + "/" + contentLength + "|isdone=" + done);
				if(callback != null){
					callback.onUploadProgress(bytesRead, contentLength, done);
				}
			}
		});
		Call call = temp.newCall(req);
		call.enqueue(new Callback(){
			@Override
			public void onFailure(Call call, IOException e) {
				Log.e(LOG_TAG, e.toString(), e);
				if(callback != null){
					callback.onFailure(new CallMessage(call), e);
				}
			}

			@Override
			public void onResponse(Call arg0, Response response)throws IOException {
				// As in downloadAsync, any status code reaches onSuccess with the body text.
				String body = response.body().string();
				Log.d(LOG_TAG,body);
				
				if(callback != null){
					callback.onSuccess(new CallMessage(arg0), body);
				}
			}});
	}

	/**
	 * Blocks until headers arrive and returns the unread Response, which the caller must close. An
	 * IOException gives null and does not call onFailure.
	 */
	public Response uploadSync(String urlstr,RequestParam requestParam,final HttpCallback callback){
		OkHttpClient temp = okHttpClient;
		Request req = buildPostRequest(urlstr, requestParam, new ProgressListener() {
			@Override
			public void onProgress(long bytesRead, long contentLength, boolean done) {
				Log.d(LOG_TAG, "upload--" + bytesRead + "/" + contentLength + "|isdone=" + done);
				if(callback != null){
					callback.onUploadProgress(bytesRead, contentLength, done);
				}
			}
		});
		Call call = temp.newCall(req) ;
		try {
			return call.execute();
		} catch (IOException e) {
			Log.e(LOG_TAG, e.toString(), e);
			return null;
		}
	}
	
	/**
	 * Streams the GET response for urlstr, used as given with no parameters or hooks, into
	 * targetFilePath. A non-success status is turned into an IOException, and it and any write
	 * error go to onFailure.
	 */
	public void downloadFileAsync(String urlstr,final String targetFilePath,final HttpCallback callback){
		Interceptor interceptor = new Interceptor(){
					@Override
					public Response intercept(Interceptor.Chain chain) throws IOException {
						Response originalResponse = chain.proceed(chain.request());
						return originalResponse.newBuilder()
								.body(new ProgressResponseBody(originalResponse.body(),
								new ProgressListener() {
									@Override
									public void onProgress(long bytesRead, long contentLength, boolean done) {
										Log.d(LOG_TAG, "loadfile--" + bytesRead + "/" + contentLength + "|isdone=" + done);
										if(callback != null){
											callback.onDownloadProgress(bytesRead, contentLength, done);
										}
									}
								}))
								.build();
					}
				};
		OkHttpClient temp = okHttpClient.newBuilder()
				.addNetworkInterceptor(interceptor)
				.build();
		Request.Builder builder = new Request.Builder();
		builder.get().url(urlstr);
		
		Log.d(LOG_TAG,urlstr);
		
		Request request = builder.build();
		Call call = temp.newCall(request);
		call.enqueue(new Callback(){
			@Override
			public void onFailure(Call call, IOException e) {
				Log.e(LOG_TAG, e.toString(), e);
				if(callback != null){
					callback.onFailure(new CallMessage(call), e);
				}
			}

			@Override
			public void onResponse(Call call, Response response)throws IOException {
				try{
				if(!response.isSuccessful()){
					// Closing the body before throwing releases the connection, because nothing
					// reads it after this point.
					response.body().close();
					throw new IOException("Unexpected HTTP status " + response.code());
				}
				//用response去获取fileIO 的方式 ，记得closeIO
				InputStream loadfileIn = response.body().byteStream();
				
				File target = new File(targetFilePath);
				File targetParentFile = target.getParentFile();
				// Missing parent directories are created so that opening the output file does not
				// fail on a new path.
				if(!targetParentFile.exists()){
					targetParentFile.mkdirs();
				}
				// Opening with FileOutputStream overwrites any existing file at the target path.
				FileOutputStream outfile = new FileOutputStream(target.getPath());
				int temp = 0;
				// Copies one byte per read call until read returns -1 at the end of the stream;
				// each read also advances the progress listener.
				while((temp = loadfileIn.read())!= -1){
					outfile.write(temp);
				}
				outfile.close();
				if(loadfileIn != null){
					loadfileIn.close();
				}
				Log.d(LOG_TAG, "load done");
				if(callback != null){
					// Called only after both streams are closed, so the file is complete when the
					// callback runs.
					callback.onFileDownloaded(targetFilePath);
				}
				}catch(IOException e){
					Log.e(LOG_TAG, e.toString(), e);
					if(callback != null){
						callback.onFailure(new CallMessage(call), e);
					}
				}
			}
		});
	}
	/**
	 * Blocking version of downloadFileAsync. It returns true after the file is written and
	 * onFileDownloaded has run, and false after onFailure.
	 */
	public boolean downloadFileSync(String urlstr,final String targetFilePath,final HttpCallback callback){
		Interceptor interceptor = new Interceptor(){
			@Override
			public Response intercept(Interceptor.Chain chain) throws IOException {
				Response originalResponse = chain.proceed(chain.request());
				return originalResponse.newBuilder()
						.body(new ProgressResponseBody(originalResponse.body(),
								new ProgressListener() {
							@Override
							public void onProgress(long bytesRead, long contentLength, boolean done) {
								Log.d(LOG_TAG, "loadfile--" + bytesRead + "/" + contentLength + "|isdone=" + done);
								if(callback != null){
									callback.onDownloadProgress(bytesRead, contentLength, done);
								}
							}
						}))
						.build();
			}
		};
		OkHttpClient temp = okHttpClient.newBuilder()
				.addNetworkInterceptor(interceptor)
				.build();
		Request.Builder builder = new Request.Builder();
		builder.get().url(urlstr);
		
		Log.d(LOG_TAG,urlstr);
		
		Request request = builder.build();
		Call call = null;
		try{
			call = temp.newCall(request);
			
			//用response去获取fileIO 的方式 ，记得closeIO
			Response loadResponse = call.execute();
			// A status such as 404 is reported as a failure rather than writing the error page to
			// the file.
			if(!loadResponse.isSuccessful()){
				loadResponse.body().close();
				throw new IOException("Unexpected HTTP status " + loadResponse.code());
			}
			InputStream loadfileIn = loadResponse.body().byteStream();
			
			File target = new File(targetFilePath);
			File targetParentFile = target.getParentFile();
			if(!targetParentFile.exists()){
				targetParentFile.mkdirs();
			}
			FileOutputStream outfile = new FileOutputStream(target.getPath());
			int temploadFileInInt = 0;
			while((temploadFileInInt = loadfileIn.read())!= -1){
				outfile.write(temploadFileInInt);
			}
			outfile.close();
			if(loadfileIn != null){
				loadfileIn.close();
			}
			Log.d(LOG_TAG, "load done");
			if(callback != null){
				callback.onFileDownloaded(targetFilePath);
			}
			return true;
		}catch(IOException e){
			Log.e(LOG_TAG, e.toString(), e);
			if(callback != null){
				callback.onFailure(new CallMessage(call), e);
			}
			return false;
		}
	}
	/**
	 * Returns a call that has not started, with progress reporting attached; the caller chooses
	 * execute or enqueue and can cancel it. No parameters or hooks are applied to urlstr.
	 */
	public Call startCall(String urlstr,final HttpCallback callback) {
		
		Interceptor interceptor = new Interceptor() {
			@Override
			public Response intercept(Interceptor.Chain chain) throws IOException {
				Response originalResponse = chain.proceed(chain.request());
				return originalResponse.newBuilder()
						.body(new ProgressResponseBody(originalResponse.body(),
								new ProgressListener() {
									@Override
									public void onProgress(long bytesRead, long contentLength, boolean done) {
										Log.d(LOG_TAG, "loadfile--" + bytesRead + "/" + contentLength + "|isdone=" + done);
										if(callback != null){
											callback.onDownloadProgress(bytesRead, contentLength, done);
										}
									}
								}))
								.build();
			}
		};
		OkHttpClient temp = okHttpClient.newBuilder()
				.addNetworkInterceptor(interceptor)
				.build();
		Request.Builder builder = new Request.Builder();
		builder.get().url(urlstr);
		
		Log.d(LOG_TAG,urlstr);
		
		Request request = builder.build();
		Call call = temp.newCall(request);
		return call;
	}
}

/*
 * Wraps one shared OkHttp client for the app's HTTP calls: GET requests with query strings, POST
 * requests with multipart or empty form bodies, and file downloads, each in a callback form and a
 * blocking form. GET and POST requests pass through buildRequest or buildMultipartRequest, which
 * run transformUrl, add device, version, token and signature headers via addHeaders, and add
 * package, platform, channel and token parameters via addCommonParams. On the async GET and POST
 * paths the response text goes through CipherUtil.decrypt before HttpCallback.onSuccess. Cookies
 * persist across runs in a SharedPreferences-backed store, and the token field feeds both the
 * Authorization header and the token query parameter.
 */
package com.bratetix.commonapp.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.channel.ChannelCache;
import com.bratetix.commonapp.cache.user.UserCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lib.glide.ProgressListener;
import lib.glide.ProgressResponseBody;
import lib.okhttp.ProgressRequestBody;
import lib.okhttp.cookie.PersistentCookieStore;
import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.CipherUtil;
import lib.util.CollectionUtil;
import lib.util.DeviceInfoUtil;
import lib.util.AppUtil;
import lib.util.DigestUtil;
import lib.util.StringUtil;
import lib.util.TimeUtil;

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

public class HttpManager {
    /**
     * Singleton handed out by getInstance; a public constructor also exists, and every instance
     * shares the static client and cookie store.
     */
    private static HttpManager instance;
    public static final String tagRequest = "tag_http_req";
    public static final String tagResponse = "tag_http_res";
    /**
     * Built once by initClient and shared by all instances; per-call clients are derived from it
     * with newBuilder, which in OkHttp shares its connection pool, dispatcher and cookie jar.
     */
    private static OkHttpClient client;

    /**
     * Sent as the Authorization header on every GET and POST request, and as a token query
     * parameter where needsToken allows it.
     */
    private String token;
    /**
     * Filled lazily from ChannelCache on the first request that asks for common parameters, then
     * reused.
     */
    private String channel;
    /**
     * Static because the cookie jar's anonymous class reads it through HttpManager; created
     * together with the client.
     */
    private static PersistentCookieStore cookieStore;

    private static final String utf8Charset = "UTF-8";
    /**
     * Computed and URL-encoded once in addHeaders, then reused for every request on this instance.
     */
    private String deviceInfo;//设备信息
    private String deviceModel;//设备型号

    public HttpManager(Application app) {
        // The client must exist before any request method runs, because every one of them
        // dereferences the static client.
        initClient(app);
        //通过httpmanager传递token
        UserCache cache = UserCache.getInstance().getCache();
        // A token is taken over only for a user the cache reports as valid; otherwise requests go
        // out without Authorization until setToken is called.
        if (cache.validUser()) {
            setToken(cache.token);
        }
    }

    private void initClient(Context app) {
        // The guard keeps a second HttpManager from replacing the shared client and its cookie
        // store.
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(10 * 1000, TimeUnit.MILLISECONDS);
            builder.readTimeout(20 * 1000, TimeUnit.MILLISECONDS);
            // The write timeout is far longer than the read timeout, leaving room for slow
            // multipart file uploads.
            builder.writeTimeout(300 * 1000, TimeUnit.MILLISECONDS);
            // Cookies live in a private preferences file named okhttp_cookie, so the session
            // survives an app restart.
            SharedPreferences sharedPreferences = app.getSharedPreferences("okhttp_cookie", Context.MODE_PRIVATE);
            cookieStore = new PersistentCookieStore(sharedPreferences);
            builder.cookieJar(new CookieJar() {
                @Override
                public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                    if (!CollectionUtil.isEmpty(cookies)) {
                        for (Cookie cookie : cookies) {
                            // Each cookie is stored in its own try block, so one cookie the store
                            // rejects does not stop the rest from being saved.
                            try {
                                HttpManager.cookieStore.add(url,cookie);
                            } catch (Exception e) {
                            }
                        }
                    }
                }

                @Override
                public List<Cookie> loadForRequest(HttpUrl url) {
                    return HttpManager.cookieStore.get(url);
                }

            });
            client = builder.build();
        }
    }

    public static synchronized HttpManager getInstance(Application app) {
        // A new instance is also built if the static client is null, which re-runs initClient.
        if (instance == null || client == null) {
            instance = new HttpManager(app);
        }
        return instance;
    }

    /**
     * Builds a GET request whose parameters are appended to the URL; the URL is expected to
     * already end with "?" or "&", as the debug report URL does.
     */
    private Request buildRequest(String url, RequestParam param, boolean addComm) {
        String reqUrl = url;
        reqUrl = transformUrl(reqUrl);
        Request.Builder builder = new Request.Builder();
        addHeaders(builder);
        if (param == null) {
            param = new RequestParam();
        }
        if (param != null) {
            // Mutates the caller's RequestParam, so passing the same object to a second call adds
            // the common parameters again.
            addCommonParams(reqUrl, param, addComm);
            ArrayList<RequestParam.ParamKV> kvs = param.getParams();
            for (RequestParam.ParamKV kv : kvs) {
                // Each pair is appended as key=value& with both parts URL-encoded; for a base
                // "host/x?" and pairs a=1, b=2 this yields "host/x?a=1&b=2&" before the trim
                // below.
                reqUrl = reqUrl + encodeQueryPart(kv.getKey()) + "=" + encodeQueryPart(kv.getValue()) + "&";
            }
            if (!CollectionUtil.isEmpty(kvs)) {
                // Drops the final "&" left by the loop, turning "host/x?a=1&b=2&" into
                // "host/x?a=1&b=2".
                reqUrl = reqUrl.substring(0, reqUrl.length() - 1);
            }
        }
        builder.get().url(reqUrl);
        Log.d(tagRequest, reqUrl);
        Request request = builder.build();
        return request;
    }

    /**
     * URL-encodes one key or value as UTF-8; null passes through as null, and if encoding throws
     * the raw text is kept.
     */
    private static String encodeQueryPart(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, utf8Charset);
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * Same as the four-argument form with common parameters enabled.
     */
    public void getAsync(String url, RequestParam param, HttpCallback callback) {
        getAsync(url, param, true, callback);
    }

    /**
     * Runs a GET on an OkHttp background thread and reports download progress, failure or the
     * decrypted body to the callback.
     */
    public void getAsync(String url, RequestParam param, boolean addComm, HttpCallback callback) {
        // A network interceptor wraps each response body so that reading it fires
        // onDownloadProgress; progress is reported as onResponse consumes the body with string().
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Response response = chain.proceed(request);
                return response.newBuilder()
                        .body(new ProgressResponseBody(response.body(), new ProgressListener() {
                            @Override
                            public void onProgress(long bytesRead, long contentLength, boolean done) {
                                Log.d(tagResponse, "download--" + bytesRead + "/" + contentLength + "|isdone=" + done);
                                if (callback != null) {
                                    try {
                                        callback.onDownloadProgress(bytesRead, contentLength, done);
                                    } catch (IllegalStateException e) {
                                        // An IllegalStateException thrown by the callback is only
                                        // logged, so it never reaches OkHttp's dispatcher thread;
                                        // the same guard wraps every callback call in this class.
                                        Log.e(tagResponse, "onFailure: ", e);
                                    }
                                }
                            }
                        }))
                        .build();
            }
        };
        // A per-call client is needed because the interceptor captures this call's callback; the
        // base client stays unchanged.
        OkHttpClient gclient = client.newBuilder().addNetworkInterceptor(interceptor).build();
        Request request = buildRequest(url, param, addComm);
        gclient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(tagResponse, e.toString(), e);
                if (callback != null) {
                    try {
                        callback.onFailure(new CallMessage(call), e);
                    } catch (IllegalStateException e1) {
                        Log.e(tagResponse, "onFailure: ", e1);
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body into memory; the HTTP status is not checked, so error
                // responses also reach onSuccess.
                String body = response.body().string();
                try {
                    // If decryption throws, the raw body text is kept and passed on unchanged.
                    body = CipherUtil.decrypt(body, "YOUR_SECRET_KEY");
                } catch (Exception e) {

                }
                Log.d(tagResponse, body);
                if (callback != null) {
                    try {
                        callback.onSuccess(new CallMessage(call), body);
                    } catch (IllegalStateException e) {
                        Log.e(tagResponse, "onFailure: ", e);
                    }
                }
            }
        });
    }

    /**
     * Same as the four-argument form with common parameters enabled.
     */
    public ExecuteResponse getSync(String url, RequestParam param, HttpCallback callback) {
        return getSync(url, param, true, callback);
    }

    /**
     * Blocking GET that returns the undecrypted OkHttp response wrapped with its call, or null
     * when the call throws an IOException; the callback receives only download progress.
     */
    public ExecuteResponse getSync(String url, RequestParam param, boolean addComm, HttpCallback callback) {
        ExecuteResponse executeResponse = null;
        try {
            Interceptor interceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    Response response = chain.proceed(request);
                    return response.newBuilder()
                            .body(new ProgressResponseBody(response.body(), new ProgressListener() {
                                @Override
                                public void onProgress(long bytesRead, long contentLength, boolean done) {
                                    Log.d(tagResponse, "download--" + bytesRead + "/" + contentLength + "|isdone=" + done);
                                    if (callback != null) {
                                        try {
                                            callback.onDownloadProgress(bytesRead, contentLength, done);
                                        } catch (IllegalStateException e) {
                                            Log.e(tagResponse, "onFailure: ", e);
                                        }
                                    }
                                }
                            }))
                            .build();
                }
            };
            OkHttpClient gclient = client.newBuilder().addNetworkInterceptor(interceptor).build();
            Request request = buildRequest(url, param, addComm);
            Call call = gclient.newCall(request);
            // Blocks the calling thread until the headers arrive; the caller owns the returned
            // response and its body must be read or closed to release the connection.
            Response response = call.execute();
            if (response == null) {
                return executeResponse;
            }
            executeResponse = new ExecuteResponse();
            executeResponse.setResponse(response);
            CallMessage call1 = new CallMessage(call);
            executeResponse.setCall(call1);
        } catch (IOException e) {
            Log.e(tagResponse, e.toString(), e);
        }
        return executeResponse;
    }


    /**
     * Builds a POST to the unmodified URL, putting all parameters into the body and wrapping it so
     * that writing it reports upload progress to the listener.
     */
    private Request buildMultipartRequest(String url, RequestParam param, boolean addComm, ProgressListener listener) {
        String reqUrl = url;
        reqUrl = transformUrl(reqUrl);
        Request.Builder builder = new Request.Builder();
        addHeaders(builder);
        if (param == null) {
            param = new RequestParam();
        }
        if (param != null) {
            addCommonParams(reqUrl, param, addComm);
            ArrayList<RequestParam.ParamKV> kvs = param.getParams();
            // Common parameters were just added, so the list holds at least those entries unless
            // RequestParam drops them.
            if (!CollectionUtil.isEmpty(kvs)) {//有上传文件
                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
                multipartBuilder.setType(MultipartBody.FORM);

                // the parameters go into the body; the extended url is only logged
                String logUrl = reqUrl;
                for (RequestParam.ParamKV kv : kvs) {
                    // Tag 1 marks a text field and tag 0 a file part; entries with any other tag
                    // are left out of both the body and the log line.
                    if (kv.getTag() == 1) {
                        multipartBuilder.addFormDataPart(kv.getKey(), kv.getValue());
                        logUrl = logUrl + kv.getKey() + "=" + kv.getValue() + "&";
                    } else if (kv.getTag() == 0) {
                        // The file part carries the file's name and no media type; the file is
                        // read when OkHttp writes the body, not here.
                        multipartBuilder.addFormDataPart(kv.getKey(), kv.getFile().getName(), RequestBody.create(null, kv.getFile()));
                        logUrl = logUrl + kv.getKey() + "=" + kv.getFile().getName() + "&";
                    }
                }
                // Trims the trailing "&" from the log string only; the request URL itself never
                // gets the parameters.
                logUrl = logUrl.substring(0, logUrl.length() - 1);
                RequestBody body = multipartBuilder.build();
                builder.post(new ProgressRequestBody(body, listener)).url(reqUrl);
                // Swapped in after the request URL is set, so the log line below shows the
                // parameters while the request does not carry them.
                reqUrl = logUrl;
            } else {
                // With no parameters an empty form body is still posted, so the request remains a
                // POST.
                FormBody.Builder formBuilder = new FormBody.Builder();
                RequestBody body = formBuilder.build();
                builder.post(new ProgressRequestBody(body, listener)).url(reqUrl);
            }
        } else {
            FormBody.Builder formBuilder = new FormBody.Builder();
            RequestBody body = formBuilder.build();
            builder.post(new ProgressRequestBody(body, listener)).url(reqUrl);
        }
        Log.d(tagRequest, reqUrl);
        Request request = builder.build();
        return request;
    }

    /**
     * Same as the four-argument form with common parameters enabled.
     */
    public void postAsync(String url, RequestParam param, HttpCallback callback) {
        postAsync(url, param, true, callback);
    }

    /**
     * Posts asynchronously, reporting upload progress while the body is written and then the
     * decrypted response text or the failure.
     */
    public void postAsync(String url, RequestParam param, boolean addComm, HttpCallback callback) {
        Request request = buildMultipartRequest(url, param, addComm, new ProgressListener() {
            @Override
            public void onProgress(long bytesWritten, long contentLength, boolean done) {
                Log.d(tagResponse, "upload--" + bytesWritten + "/" + contentLength + "|isdone=" + done);
                if (callback != null) {
                    try {
                        callback.onUploadProgress(bytesWritten, contentLength, done);
                    } catch (IllegalStateException e) {
                        Log.e(tagResponse, "onFailure: ", e);
                    }
                }
            }
        });
        // Uses the base client without a progress interceptor, so only upload progress is reported
        // on this path.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(tagResponse, e.toString(), e);
                if (callback != null) {
                    try {
                        callback.onFailure(new CallMessage(call), e);
                    } catch (IllegalStateException e1) {
                        Log.e(tagResponse, "onFailure: ", e1);
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                try {
                    // As on the GET path, a body that fails to decrypt is passed on as received,
                    // and any HTTP status reaches onSuccess.
                    body = CipherUtil.decrypt(body, "YOUR_SECRET_KEY");
                } catch (Exception e) {

                }
                Log.d(tagResponse, body);
                if (callback != null) {
                    try {
                        callback.onSuccess(new CallMessage(call), body);
                    } catch (IllegalStateException e) {
                        Log.e(tagResponse, "onFailure: ", e);
                    }
                }
            }
        });
    }

    /**
     * Same as the four-argument form with common parameters enabled.
     */
    public ExecuteResponse postSync(String url, RequestParam param, HttpCallback callback) {
        return postSync(url, param, true, callback);
    }

    /**
     * Blocking POST that returns the raw response in an ExecuteResponse, or null on IOException;
     * the callback receives only upload progress.
     */
    public ExecuteResponse postSync(String url, RequestParam param, boolean addComm, HttpCallback callback) {
        ExecuteResponse executeResponse = null;
        try {

            Request request = buildMultipartRequest(url, param, addComm, new ProgressListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    Log.d(tagResponse, "upload--" + bytesWritten + "/" + contentLength + "|isdone=" + done);
                    if (callback != null) {
                        try {
                            callback.onUploadProgress(bytesWritten, contentLength, done);
                        } catch (IllegalStateException e) {
                            Log.e(tagResponse, "onFailure: ", e);
                        }
                    }
                }
            });
            Call call = client.newCall(request);
            Response response = call.execute();
            if (response == null) {
                return executeResponse;
            }
            executeResponse = new ExecuteResponse();
            executeResponse.setResponse(response);
            // The wrapper returned here carries the response but no CallMessage, unlike getSync.
            return executeResponse;
        } catch (IOException e) {
            Log.e(tagResponse, e.toString(), e);
        }
        return executeResponse;
    }

    /**
     * Downloads a URL to savePath on a background thread; the URL is used as given, with no
     * transformUrl, headers or common parameters.
     */
    public void downloadAsync(String url, final String savePath, HttpCallback callback) {
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Response response = chain.proceed(request);
                return response.newBuilder()
                        .body(new ProgressResponseBody(response.body(), new ProgressListener() {
                            @Override
                            public void onProgress(long bytesRead, long contentLength, boolean done) {
                                Log.d(tagResponse, "loadfile--" + bytesRead + "/" + contentLength + "|isdone=" + done);
                                if (callback != null) {
                                    try {
                                        callback.onDownloadProgress(bytesRead, contentLength, done);
                                    } catch (IllegalStateException e) {
                                        Log.e(tagResponse, "onFailure: ", e);
                                    }
                                }
                            }
                        }))
                        .build();
            }
        };
        // The per-call client's interceptor reports progress as the body stream is copied to disk.
        OkHttpClient gclient = client.newBuilder().addNetworkInterceptor(interceptor).build();
        Request.Builder builder = new Request.Builder();
        builder.get().url(url);
        Log.d(tagRequest, url);
        Request request = builder.build();
        gclient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(tagResponse, e.toString(), e);
                if (callback != null) {
                    try {
                        callback.onFailure(new CallMessage(call), e);
                    } catch (IllegalStateException e1) {
                        Log.e(tagResponse, "onFailure: ", e1);
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[1024];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    // A non-success status is turned into an IOException so it takes the same
                    // failure path as a network or disk error.
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected response code " + response.code());
                    }
                    File file = new File(savePath);
                    File pFile = file.getParentFile();
                    // Creates any missing parent directories so the FileOutputStream below can
                    // open the target file.
                    if (!pFile.exists()) {
                        pFile.mkdirs();
                    }
                    // Opening the stream truncates an existing file at savePath, so a failed
                    // download can leave a partial or empty file behind.
                    fos = new FileOutputStream(file.getPath());
                    is = response.body().byteStream();
                    // The body is copied in 1024-byte chunks. Only a successful response is
                    // written.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    fos.close();
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    Log.e(tagResponse, e.toString(), e);
                    if (callback != null) {
                        try {
                            callback.onFailure(new CallMessage(call), e);
                        } catch (IllegalStateException e1) {
                            Log.e(tagResponse, "onFailure: ", e1);
                        }
                    }
                    // Returning here keeps onFileDownloaded from firing after a failure; the
                    // finally block still runs.
                    return;
                } finally {
                    // Closing again after the normal close has no effect on a FileOutputStream;
                    // this covers the case where the copy threw before the first close.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ignored) {
                        }
                    }
                    // Releases the response and its connection on both the success and failure
                    // paths.
                    response.close();
                }
                Log.d(tagResponse, "load done");
                if (callback != null) {
                    try {
                        // Reached only after the whole body was written and the streams closed.
                        callback.onFileDownloaded(savePath);
                    } catch (IllegalStateException e) {
                        Log.e(tagResponse, "onFailure: ", e);
                    }
                }
            }
        });
    }

    /**
     * Blocking download to savePath that returns true once the file is written and false
     * otherwise.
     */
    public boolean downloadSync(String url, final String savePath, HttpCallback callback) {
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Response response = chain.proceed(request);
                return response.newBuilder()
                        .body(new ProgressResponseBody(response.body(), new ProgressListener() {
                            @Override
                            public void onProgress(long bytesRead, long contentLength, boolean done) {
                                Log.d(tagResponse, "loadfile--" + bytesRead + "/" + contentLength + "|isdone=" + done);
                                if (callback != null) {
                                    try {
                                        callback.onDownloadProgress(bytesRead, contentLength, done);
                                    } catch (IllegalStateException e) {
                                        Log.e(tagResponse, "onFailure: ", e);
                                    }
                                }
                            }
                        }))
                        .build();
            }
        };
        OkHttpClient gclient = client.newBuilder().addNetworkInterceptor(interceptor).build();
        Request.Builder builder = new Request.Builder();
        builder.get().url(url);
        Log.d(tagRequest, url);
        Request request = builder.build();
        Call call = null;
        try {
            call = gclient.newCall(request);
            Response response = call.execute();

            // A non-success status returns false without calling the callback's onFailure, unlike
            // an IOException.
            if (!response.isSuccessful()) {
                Log.d(tagResponse, "load fail");
                return false;
            }

            InputStream is = null;
            byte[] buf = new byte[1024];
            int len = 0;
            FileOutputStream fos = null;
            File file = new File(savePath);
            File pFile = file.getParentFile();
            if (!pFile.exists()) {
                pFile.mkdirs();
            }
            fos = new FileOutputStream(file.getPath());
            is = response.body().byteStream();
            // Each read also drives the progress listener installed by the interceptor above.
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            fos.close();
            if (is != null) {
                is.close();
            }
            Log.d(tagResponse, "load done");
            if (callback != null) {
                try {
                    callback.onFileDownloaded(savePath);
                } catch (IllegalStateException e) {
                    Log.e(tagResponse, "onFailure: ", e);
                }
            }
            return true;
        } catch (IOException e) {
            Log.e(tagResponse, e.toString(), e);
            if (callback != null) {
                try {
                    // The call was created before execute, so the CallMessage refers to the
                    // request that failed.
                    callback.onFailure(new CallMessage(call), e);
                } catch (IllegalStateException e1) {
                    Log.e(tagResponse, "onFailure: ", e1);
                }
            }
        }
        return false;
    }

    /**
     * Returns an unexecuted call with download progress reporting; the caller must execute or
     * enqueue it and handle the response itself.
     */
    public Call getCall(String url, HttpCallback callback) {
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Response response = chain.proceed(request);
                return response.newBuilder()
                        .body(new ProgressResponseBody(response.body(), new ProgressListener() {
                            @Override
                            public void onProgress(long bytesRead, long contentLength, boolean done) {
                                Log.d(tagResponse, "load--" + bytesRead + "/" + contentLength + "|isdone=" + done);
                                if (callback != null) {
                                    try {
                                        callback.onDownloadProgress(bytesRead, contentLength, done);
                                    } catch (IllegalStateException e) {
                                        Log.e(tagResponse, "onFailure: ", e);
                                    }
                                }
                            }
                        }))
                        .build();
            }
        };
        OkHttpClient gclient = client.newBuilder().addNetworkInterceptor(interceptor).build();
        Request.Builder builder = new Request.Builder();
        builder.get().url(url);
        Log.d(tagRequest, url);
        Request request = builder.build();
        Call call = gclient.newCall(request);
        return call;
    }

    /**
     * Takes effect for requests built after this call, both as the Authorization header and as the
     * token query parameter.
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Appends shared parameters to the caller's RequestParam; url is the base URL before any query
     * pairs are added.
     */
    protected void addCommonParams(String url, RequestParam param, boolean addComm) {
        boolean hasToken = false;
        ArrayList<RequestParam.ParamKV> kvs = param.getParams();
        // The whole list is scanned so that a token the caller supplied explicitly is never
        // duplicated.
        for (RequestParam.ParamKV kv : kvs) {
            if ("token".equals(kv.getKey())) {
                hasToken = true;
            }
        }
        if (addComm) {
            try {
                if (StringUtil.isEmpty(channel)) {
                    // Any exception from the channel lookup is swallowed below, so a missing
                    // channel only leaves out the u parameter.
                    channel = ChannelCache.getCache(App.initStack()).U;
                }
                if (!StringUtil.isEmpty(channel)) {
                    param.addParam("u", channel);
                }
            } catch (Exception e) {
            }
        }

        // Added on every request, whether or not addComm is set.
        param.addParam("packagename", App.initStack().getPackageName());
        param.addParam("platform", "android");
        // The token is added only when one is set, the caller gave none and needsToken accepts the
        // URL.
        if (!StringUtil.isEmpty(token) && !hasToken && needsToken(url)) {
            param.addParam("token", token);
        }

    }

    /**
     * Adds the device, version, token and signature headers shared by every GET and POST request.
     */
    protected void addHeaders(Request.Builder builder) {
        if (StringUtil.isEmpty(deviceInfo)) {
            String deviceInfo1 = DeviceInfoUtil.getDeviceInfo();
            String appversionInfo = DeviceInfoUtil.getSystemVersion(App.initStack());
            String deviceInfoLocal = deviceInfo1 + ";;android" + appversionInfo;
            try {
                // The value is URL-encoded because OkHttp rejects header values containing
                // non-ASCII characters, which device names can include.
                deviceInfo = URLEncoder.encode(deviceInfoLocal, utf8Charset);
            } catch (Exception e) {
                deviceInfo = "unknown;;android" + appversionInfo;
            }
        }
        builder.addHeader("Device", deviceInfo);
        if (StringUtil.isEmpty(deviceModel)) {
            String deviceModel1 = DeviceInfoUtil.getDeviceModel();
            try {
                deviceModel = URLEncoder.encode(deviceModel1, utf8Charset);
            } catch (Exception e) {
                deviceModel = "unknown";
            }
        }
        builder.addHeader("DeviceModel", deviceModel);
        // Sent on every request when a token is set, even for URLs that needsToken excludes from
        // the query parameter.
        if (!StringUtil.isEmpty(token)) {
            builder.addHeader("Authorization", token);
        }
        String apk_version = AppUtil.getVersionName(App.initStack());
        builder.addHeader("ApkVersion", apk_version);
        builder.addHeader("Accept", "application/json");

        String stime = String.valueOf(TimeUtil.now());
        // User-Agent joins the current time, a digest of that time concatenated with a fixed
        // string, the word android and the app version, so the signature changes with each request
        // time.
        builder.addHeader("User-Agent", stime + "/" + DigestUtil.digest(stime + "YOUR_SECRET_KEY") + "/android/" + apk_version);

    }

    /**
     * Returns false for a fixed set of listing endpoints so they get no token query parameter; the
     * checks look for substrings, several of which include the "?", so they match base URLs that
     * end with the query separator.
     */
    protected boolean needsToken(String url) {
        if (url.contains("live/list/toutiao?")
                || url.contains("live/list/hot?")
                || url.contains("live/list/follow?")
                || url.contains("live/list/new?")
                || url.contains("show_list_cate?")
                || url.contains("live/list/onetoone?")
                || url.contains("getuserlist")) {
            return false;
        }
        return true;
    }

    /**
     * Identity hook applied to GET and POST URLs before headers and parameters are added; a
     * subclass can override it to rewrite the URL, but downloads and getCall bypass it.
     */
    protected String transformUrl(String url) {
        return url;
    }

    /**
     * RequestParam that names the server action as an ordinary action parameter.
     */
    public static class ActionParam extends RequestParam {
        public void setAction(String action) {
            addParam("action", action);
        }
    }

    /**
     * Reports a failure to parse a response, labelled with the request URL when the call is known
     * and with an empty URL otherwise.
     */
    public void reportParseError(CallMessage call, String... pars) {
        String url = "";
        if (call != null) {
            url = StringUtil.emptyIfNull(call.requestUrl);
        }
        reportDebug(url + " -> parse json or app code", pars);
    }

    public void reportWebSocket(String... pars) {
        reportDebug("websocket connect", pars);
    }

    public void reportRtmp(String... pars) {
        reportDebug("rtmp push", pars);
    }


    /**
     * Sends a fire-and-forget debug report; reportRtmp("a", "b") sends action=debug, reason=rtmp
     * push, par0=a and par1=b.
     */
    private void reportDebug(String reason, String... pars) {
        // A report with no values is never sent.
        if (CollectionUtil.isEmptyArray(pars)) {
            return;
        }
        ActionParam param = new ActionParam();
        param.setAction("debug");
        param.addParam("reason", reason);
        for (int i = 0; i < pars.length; i++) {
            String value = pars[i];
            param.addParam("par" + i, value);
        }
        // Goes through getAsync with common parameters, so the report carries the same headers and
        // package parameters as other requests; the empty callback discards the result.
        getAsync(ApiUrls.mainHost + "iumobile/apis/index.php?", param, new HttpCallback() {
        });
    }


}

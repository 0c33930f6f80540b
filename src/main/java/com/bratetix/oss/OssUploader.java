/*
 * Uploads a local file to Aliyun OSS and reports progress, success and failure to an
 * UploadCallback. Each upload call builds a new OSSClient from the access id and key, domain,
 * bucket name and directory held in an OssCache. It then starts an asynchronous put of the main
 * file and, when a cover path is given, a separate put of the cover image. Progress and completion
 * arrive on SDK callbacks, which read the shared listener field rather than the argument, so they
 * report to whatever listener the most recent call stored.
 */
package com.bratetix.oss;

import android.app.Application;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bratetix.alioss.R;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.cache.OssCache;

import lib.util.StringUtil;

public class OssUploader {

    /**
     * Used only as the context for creating each OSSClient.
     */
    private Application application;
    /**
     * Used only to look up the network-error text, so it must be non-null whenever a client
     * exception can be reported.
     */
    private BaseActivity activity;
    /**
     * Overwritten by every upload call, and callbacks read it only when they fire, so an upload
     * still running when another call begins reports to the newer listener.
     */
    private UploadCallback listener;

    public OssUploader(Application application, BaseActivity activityBase) {

        this.application = application;
        this.activity = activityBase;
    }

    /**
     * Starts the upload and returns at once; results come only through lis. The object key is
     * upload_file_aliyun_filedir followed directly by videodata.tempname, with no separator added.
     * cache must be non-null because its fields are read immediately.
     */
    public void uploadVideo(String path, String coverPath, final OssCache cache, final UpLoadVideoOssData_lib videodata, UploadCallback lis) {
        this.listener = lis;
        OSSPlainTextAKSKCredentialProvider cs = new OSSPlainTextAKSKCredentialProvider(cache.upload_file_aliyun_access_id, cache
                .upload_file_aliyun_access_key);
        // A new client is built on each call, so no connection state is kept between uploads.
        OSS o = new OSSClient(application, cache.upload_file_aliyun_oss_domain, cs);

        PutObjectRequest httpPutObject = new PutObjectRequest(cache.upload_file_aliyun_oss_name, cache
                .upload_file_aliyun_filedir + videodata.tempname, path);
        httpPutObject.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {

            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                reportProgress(request, currentSize, totalSize);
            }

            public void reportProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Float division gives a percentage, so 1234 of 10000 bytes gives 12.34. A
                // totalSize of 0 gives NaN or Infinity rather than throwing.
                float progress = (float) currentSize / (float) totalSize * 100;
                String p = String.valueOf(progress);
                // Truncates rather than rounds to five characters, so 33.333332 becomes "33.33"
                // and 100.0 stays "100.0".
                if (p.length() > 5) {

                    p = p.substring(0, 5);
                }
                listener.onUploadProgress(p + "%");
            }
        });
        // The cover put has a null completion callback, so its result never reaches the listener.
        // It runs alongside the main put, so onUploadSuccess reflects only the main file.
        if (!StringUtil.isEmpty(coverPath)) {
            // 上传视频时同时上传封面
            videodata.tempnamecover = videodata.tempname + ".jpg";
            PutObjectRequest coverPut = new PutObjectRequest(cache.upload_file_aliyun_oss_name, cache
                    .upload_file_aliyun_filedir + videodata.tempnamecover, coverPath);
            o.asyncPutObject(coverPut, null);
        }

        o.asyncPutObject(httpPutObject, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                handleSuccess(request, result);
            }

            // Runs when the main put completes; nothing here waits for the cover put.
            public void handleSuccess(PutObjectRequest request, PutObjectResult result) {
                listener.onUploadSuccess();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException
                    serviceException) {
                // 请求异常
                handleFailure(request, clientExcepion, serviceException);
            }

            public void handleFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException
                    serviceException) {
                // If both exceptions are non-null, the listener gets two failure calls: the
                // network message first, then the service error code.
                String err = null;
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    Log.e("", clientExcepion.toString(), clientExcepion);
                    // A client-side failure reports a fixed localized network-error message
                    // instead of the exception text.
                    err = activity.getResources().getString(R.string.module_base_net_exception);
                    listener.onUploadFailure(err);
                }

                if (serviceException != null) {
                    // 服务异常
                    try {
                        Log.e("ErrorCode", serviceException.getErrorCode());
                        Log.e("RequestId", serviceException.getRequestId());
                        Log.e("HostId", serviceException.getHostId());
                        Log.e("RawMessage", serviceException.getRawMessage());
                        err = serviceException.getErrorCode();
                        listener.onUploadFailure(err);
                    } catch (Exception e) {
                        listener.onUploadFailure(serviceException.toString());
                    }
                }

            }
        });

    }

    /**
     * Follows the same steps as uploadVideo, but takes the object names from an
     * UpLoadFileOssData_lib; progress, cover and failure handling behave identically.
     */
    public void uploadFile(String path, String coverPath, final OssCache cache, final UpLoadFileOssData_lib videodata,
                           UploadCallback lis) {
        this.listener = lis;
        OSSPlainTextAKSKCredentialProvider cs = new OSSPlainTextAKSKCredentialProvider(cache.upload_file_aliyun_access_id, cache
                .upload_file_aliyun_access_key);
        OSS o = new OSSClient(application, cache.upload_file_aliyun_oss_domain, cs);

        PutObjectRequest httpPutObject = new PutObjectRequest(cache.upload_file_aliyun_oss_name, cache
                .upload_file_aliyun_filedir + videodata.tempname, path);
        httpPutObject.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {

            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                reportProgress(request, currentSize, totalSize);
            }

            public void reportProgress(PutObjectRequest request, long currentSize, long totalSize) {
                float progress = (float) currentSize / (float) totalSize * 100;
                String p = String.valueOf(progress);
                if (p.length() > 5) {

                    p = p.substring(0, 5);
                }
                listener.onUploadProgress(p + "%");
            }
        });
        if (!StringUtil.isEmpty(coverPath)) {
            // 上传文件时同时上传封面
            videodata.tempnamecover = videodata.tempname + ".jpg";
            PutObjectRequest coverPut = new PutObjectRequest(cache.upload_file_aliyun_oss_name, cache
                    .upload_file_aliyun_filedir + videodata.tempnamecover, coverPath);
            o.asyncPutObject(coverPut, null);
        }

        o.asyncPutObject(httpPutObject, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                handleSuccess(request, result);
            }

            public void handleSuccess(PutObjectRequest request, PutObjectResult result) {
                listener.onUploadSuccess();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException
                    serviceException) {
                // 请求异常
                handleFailure(request, clientExcepion, serviceException);
            }

            public void handleFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException
                    serviceException) {
                String err = null;
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    Log.e("", clientExcepion.toString(), clientExcepion);
                    err = activity.getResources().getString(R.string.module_base_net_exception);
                    listener.onUploadFailure(err);
                }

                if (serviceException != null) {
                    // 服务异常
                    try {
                        Log.e("ErrorCode", serviceException.getErrorCode());
                        Log.e("RequestId", serviceException.getRequestId());
                        Log.e("HostId", serviceException.getHostId());
                        Log.e("RawMessage", serviceException.getRawMessage());
                        err = serviceException.getErrorCode();
                        listener.onUploadFailure(err);
                    } catch (Exception e) {
                        listener.onUploadFailure(serviceException.toString());
                    }
                }

            }
        });

    }

}

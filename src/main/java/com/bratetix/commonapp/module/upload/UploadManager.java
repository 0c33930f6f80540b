/*
 * Uploads files through the app's HTTP API or through OssUploader and shows progress on the
 * calling BaseActivity. It reports the outcome with the activity's own messages or by posting a
 * result object on the default EventBus. Each upload method stores the activity and progress text
 * in fields that its callbacks read when they fire. On one instance, the most recent call
 * therefore decides where pending callbacks report. Result objects for video, ad cover and OSS
 * file uploads are created once per instance and reused. uploadFile is the only method that
 * returns its result instead of using callbacks.
 */
package com.bratetix.commonapp.module.upload;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.dynamic.activity.publish.UpLoadVideoApiData;
import com.bratetix.commonapp.module.dynamic.activity.publish.UpLoadVideoOssData;
import com.bratetix.commonapp.module.lequan_adv.adv.manage.LQAdvUpCoverData;
import com.bratetix.commonapp.module.user.UserManager;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.file.UpLoadFileResponse;
import com.bratetix.commonapp.pojo.lequan_adv.LQAdvUpCoverResponse;
import com.bratetix.commonapp.util.ExecuteResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.HttpManager.ActionParam;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.cache.OssCache;
import com.bratetix.oss.OssUploader;
import com.bratetix.oss.UploadCallback;
import com.bratetix.oss.UpLoadFileOssData_lib;
import com.bratetix.oss.UpLoadVideoOssData_lib;

import java.io.File;
import java.io.IOException;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.StringUtil;
import lib.util.TimeUtil;

import org.greenrobot.eventbus.EventBus;

public class UploadManager {

    /**
     * Set by every upload method before its request starts. Callbacks read this field rather than
     * the argument, so a later call on the same instance redirects them.
     */
    private BaseActivity activity;
    /**
     * Base progress message; progress callbacks append a percentage or the uploader's own text to
     * it.
     */
    private String progressText;
    /**
     * Passed to HttpManager.getInstance and OssUploader for every request.
     */
    public Application application;

    /**
     * Written only by uploadAvatar. Its success handler reads it when the reply arrives to decide
     * whether to call UserManager.postUserQuery.
     */
    private boolean refreshUser;
    /**
     * Created lazily by uploadVideo and reused; each successful reply overwrites its tempname.
     */
    private UpLoadVideoApiData videoApiData;//用于布置视频
    /**
     * Created lazily by uploadVideoToOss; its tempname is rewritten before every upload.
     */
    private UpLoadVideoOssData videoOssData;//用于布置视频
    /**
     * Created lazily by uploadAdCover and posted after every reply, whatever the outcome.
     */
    private LQAdvUpCoverData adCoverData;//添加广告图片

    public UploadManager(Application application) {
        this.application = application;
    }

    /**
     * Posts the file as the "file" part of action "message_upload" through postSync. It returns
     * the parsed reply only when its api_code is "200", and returns null when there is no
     * response, when parsing fails, or for any other code.
     */
    public UpLoadFileResponse uploadFile(String path) {
        final ActionParam actionParam = new ActionParam();
        actionParam.setAction("message_upload");
        File file = new File(path);
        actionParam.addFile("file", file);
        ExecuteResponse response = HttpManager.getInstance(application).postSync(ApiUrls.mainHost + "iumobile/apis/index.php?", actionParam, new HttpCallback());
        if (response == null) {
            return null;
        }
        String json = null;
        // If reading the body throws, json stays null. Gson returns null for a null string,
        // getApi_code then throws, and the catch below turns that into a null result.
        try {
            json = response.body().string();
        } catch (IOException e) {

        }
        if (response != null) {
            UpLoadFileResponse upLoadFileResponse;
            boolean isSuccess = false;
            try {
                upLoadFileResponse = new Gson().fromJson(json, UpLoadFileResponse.class);
                isSuccess = upLoadFileResponse.getApi_code().equals("200");
            } catch (Exception e) {
                return null;
            }

            if (isSuccess) {
                return upLoadFileResponse;
            }
        }

        return null;
    }

    /**
     * Uploads an avatar under action "avatar". The activity and refreshUser are stored before the
     * empty-path check, so an early return still replaces them.
     */
    public void uploadAvatar(BaseActivity activity, String path, boolean refreshUser) {
        this.refreshUser = refreshUser;
        this.activity = activity;
        // An empty path returns before any progress is shown or a request is made.
        if (StringUtil.isEmpty(path)) {
            return;
        }
        progressText = activity.getResources().getString(R.string.up_image_ing);
        this.activity.showProgress(progressText);
        final ActionParam actionParam = new ActionParam();
        actionParam.setAction("avatar");// avatar  修改用户头像
        File file = new File(path);
        actionParam.addFile("avatar", file);
        HttpManager.getInstance(application).postAsync(ApiUrls.mainHost + "iumobile/apis/index.php?", actionParam, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                UploadManager.this.activity.dismissProgressAll();
                UploadManager.this.activity.showNetException();
            }

            @Override
            public void onUploadProgress(long currentBytes, long totalBytes, boolean done) {
                // Percentage of bytes sent, cut to at most five characters. For example, 1 of 3
                // bytes gives about 33.3333, shown as "33.33%", and 1 of 8 gives "12.5%".
                String s = String.valueOf((currentBytes / (float) totalBytes) * 100);
                if (s.length() > 5) {
                    s = s.substring(0, 5);
                }
                UploadManager.this.activity.showProgress(progressText + " " + s + "%");
            }

            @Override
            public void onSuccess(CallMessage callMessage, String s) {
                // The dialog is closed before parsing, so it closes whatever the reply holds.
                UploadManager.this.activity.dismissProgressAll();
                try {
                    ResponseResult res = new Gson().fromJson(s, ResponseResult.class);
                    // Any parse failure, including a reply without api_code, falls into the catch.
                    // The catch shows a JSON error and passes the raw body to reportParseError.
                    if (res.getApi_code().equals("200")) {
                        UploadManager.this.activity.showApiSuccess(res.getApi_msg());
                        if (UploadManager.this.refreshUser) {
                            UserManager.postUserQuery();
                        }
                    } else {
                        UploadManager.this.activity.showApiError(res.getApi_msg());
                    }
                } catch (Exception e) {
                    UploadManager.this.activity.showJsonError();
                    HttpManager.getInstance(application).reportParseError(callMessage, s);
                }
            }
        });
    }

    /**
     * Same flow as uploadAvatar, with the action and file part both named "upload_cover". A
     * successful reply always calls UserManager.postUserQuery.
     */
    public void uploadCover(BaseActivity activity, String path) {
        this.activity = activity;
        if (StringUtil.isEmpty(path)) {
            return;
        }
        progressText = activity.getResources().getString(R.string.up_image_ing);
        this.activity.showProgress(progressText);
        final ActionParam actionParam = new ActionParam();
        actionParam.setAction("upload_cover");
        File file = new File(path);
        actionParam.addFile("upload_cover", file);
        HttpManager.getInstance(application).postAsync(ApiUrls.mainHost + "iumobile/apis/index.php?", actionParam, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                UploadManager.this.activity.dismissProgressAll();
                UploadManager.this.activity.showNetException();
            }

            @Override
            public void onUploadProgress(long currentBytes, long totalBytes, boolean done) {
                String s = String.valueOf((currentBytes / (float) totalBytes) * 100);
                if (s.length() > 5) {
                    s = s.substring(0, 5);
                }
                UploadManager.this.activity.showProgress(progressText + " " + s + "%");
            }

            @Override
            public void onSuccess(CallMessage callMessage, String s) {
                UploadManager.this.activity.dismissProgressAll();
                try {
                    ResponseResult res = new Gson().fromJson(s, ResponseResult.class);
                    if (res.getApi_code().equals("200")) {
                        UploadManager.this.activity.showApiSuccess(res.getApi_msg());
                        UserManager.postUserQuery();
                    } else {
                        UploadManager.this.activity.showApiError(res.getApi_msg());
                    }
                } catch (Exception e) {
                    UploadManager.this.activity.showJsonError();
                    HttpManager.getInstance(application).reportParseError(callMessage, s);
                }
            }
        });
    }

    /**
     * Sends the video as the "file" part to the caller's uploadUrl. On a "200" reply it stores the
     * returned file in videoApiData.tempname and posts that object on the EventBus.
     */
    public void uploadVideo(BaseActivity activity, String path, String uploadUrl) {
        this.activity = activity;
        if (videoApiData == null) {
            videoApiData = new UpLoadVideoApiData();
        }
        progressText = activity.getResources().getString(R.string.up_video_ing);
        this.activity.showProgress(progressText);
        final ActionParam actionParam = new ActionParam();
        actionParam.setAction("upload_cover");
        File file = new File(path);
        actionParam.addFile("file", file);
        final UserCache userCache = UserCache.getInstance().getCache();
        // userid and token from UserCache are joined with "&", so uploadUrl must already contain a
        // query part.
        HttpManager.getInstance(application).postAsync(uploadUrl + "&userid=" + userCache.userid + "&token=" + userCache.token, actionParam, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                UploadManager.this.activity.dismissProgressAll();
                UploadManager.this.activity.showNetException();
            }

            @Override
            public void onUploadProgress(long currentBytes, long totalBytes, boolean done) {
                String s = String.valueOf((currentBytes / (float) totalBytes) * 100);
                if (s.length() > 5) {
                    s = s.substring(0, 5);
                }
                UploadManager.this.activity.showProgress(progressText + " " + s + "%");
            }

            @Override
            public void onSuccess(CallMessage callMessage, String s) {
                UploadManager.this.activity.dismissProgressAll();
                try {
                    UpLoadFileResponse res = new Gson().fromJson(s, UpLoadFileResponse.class);
                    if (res.getApi_code().equals("200")) {
                        UploadManager.this.activity.showApiSuccess(res.getApi_msg());
                        videoApiData.tempname = res.file;
                        // Subscribers receive the shared videoApiData instance, so they should
                        // copy tempname if they need it after a later upload.
                        EventBus.getDefault().post(videoApiData);
                    } else {
                        UploadManager.this.activity.showApiError(res.getApi_msg());
                    }
                } catch (Exception e) {
                    UploadManager.this.activity.showJsonError();
                    HttpManager.getInstance(application).reportParseError(callMessage, s);
                }
            }
        });
    }

    /**
     * Uploads a video through OssUploader under a locally built name and posts videoOssData when
     * the uploader reports success. On failure it shows the uploader's message as a toast and
     * closes the progress dialog.
     */
    public void uploadVideoToOss(BaseActivity activity, String path, String uploadUrl, OssCache cache) {
        this.activity = activity;
        if (videoOssData == null) {
            videoOssData = new UpLoadVideoOssData();
        }
        UserCache userCache = UserCache.getInstance().getCache();
        // Name format is userid, underscore, TimeUtil.now(), ".mp4"; userid 42 gives "42_"
        // followed by the time value and ".mp4". The posted event carries the same name as the
        // upload.
        videoOssData.tempname = userCache.userid + "_" + TimeUtil.now() + ".mp4";
        progressText = activity.getResources().getString(R.string.up_video_ing);
        this.activity.showProgress(progressText);
        OssUploader uploader = new OssUploader(application, activity);
        // OssUploader takes its own data type, so the name is copied into UpLoadVideoOssData_lib,
        // while the app-level videoOssData is what gets posted.
        UpLoadVideoOssData_lib upData = new UpLoadVideoOssData_lib();
        upData.tempname = videoOssData.tempname;
        uploader.uploadVideo(path, uploadUrl, cache, upData, new UploadCallback() {
            @Override
            public void onUploadProgress(String s) {
                // The uploader supplies already formatted progress text, so no percentage is
                // computed here.
                UploadManager.this.activity.showProgress(progressText + " " + s);
            }

            @Override
            public void onUploadSuccess() {
                EventBus.getDefault().post(videoOssData);
            }

            @Override
            public void onUploadFailure(String msg) {
                super.onUploadFailure(msg);
                UploadManager.this.activity.showToastShort(msg);
                UploadManager.this.activity.dismissProgressAll();
            }
        });
    }


    /**
     * Posts the image as part "img", together with type "save", the ad id and userid, to the ad
     * list endpoint. Network failure, an error code, a parse error and success each end by posting
     * the shared adCoverData with success set.
     */
    public void uploadAdCover(BaseActivity activity, String path, String userid, String id) {
        this.activity = activity;
        if (StringUtil.isEmpty(path)) {
            return;
        }
        if (adCoverData == null) {
            adCoverData = new LQAdvUpCoverData();
        }
        progressText = activity.getResources().getString(R.string.up_image_ing);
        this.activity.showProgress(progressText);
        final ActionParam actionParam = new ActionParam();
        File file = new File(path);
        actionParam.addFile("img", file);
        actionParam.addParam("type", "save");
        actionParam.addParam("id", id);
        actionParam.addParam("userid", userid);
        HttpManager.getInstance(application).postAsync(ApiUrls.mainHost + "v2/ad/list?", actionParam, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                UploadManager.this.activity.dismissProgressAll();
                UploadManager.this.activity.showNetException();
                // A network failure still posts the shared object, with success false, so
                // subscribers learn the upload ended.
                adCoverData.success = false;
                EventBus.getDefault().post(adCoverData);
            }

            @Override
            public void onUploadProgress(long currentBytes, long totalBytes, boolean done) {
                String s = String.valueOf((currentBytes / (float) totalBytes) * 100);
                if (s.length() > 5) {
                    s = s.substring(0, 5);
                }
                UploadManager.this.activity.showProgress(progressText + " " + s + "%");
            }

            @Override
            public void onSuccess(CallMessage callMessage, String s) {
                UploadManager.this.activity.dismissProgressAll();
                try {
                    LQAdvUpCoverResponse res = new Gson().fromJson(s, LQAdvUpCoverResponse.class);
                    if (res.getApi_code().equals("200")) {
                        adCoverData.success = true;
                        // cover is written only on a "200" reply, so it is meaningful only when
                        // success is true; otherwise it keeps the value from an earlier upload.
                        adCoverData.cover = res.cover;
                        UploadManager.this.activity.showApiSuccess(res.getApi_msg());
                    } else {
                        adCoverData.success = false;
                        UploadManager.this.activity.showApiError(res.getApi_msg());
                    }
                } catch (Exception e) {
                    adCoverData.success = false;
                    UploadManager.this.activity.showJsonError();
                    HttpManager.getInstance(application).reportParseError(callMessage, s);
                }
                // Runs after both the success path and the error paths of a parsed or unparsable
                // reply.
                EventBus.getDefault().post(adCoverData);
            }
        });
    }

    //上传文件
    private UpLoadFileOssData_lib fileOssData;

    /**
     * Uploads any file through OssUploader under the caller's tempname and uses hint as the
     * progress text instead of a string resource. The reused fileOssData is posted when the
     * uploader reports success.
     */
    public void uploadFileToOss(BaseActivity activity, String path, String postUrl, OssCache cache, String tempname, String hint) {
        this.activity = activity;
        if (fileOssData == null) {
            fileOssData = new UpLoadFileOssData_lib();
        }
        // Overwritten on every call, so a second upload on the same instance changes the name that
        // subscribers of the first will see.
        fileOssData.tempname = tempname;
        progressText = hint;
        this.activity.showProgress(progressText);
        OssUploader uploader = new OssUploader(application, activity);
        uploader.uploadFile(path, postUrl, cache, fileOssData, new UploadCallback() {
            @Override
            public void onUploadProgress(String s) {
                UploadManager.this.activity.showProgress(progressText + " " + s);
            }

            @Override
            public void onUploadSuccess() {
                EventBus.getDefault().post(fileOssData);
            }

            @Override
            public void onUploadFailure(String msg) {
                // The superclass handler runs first, then the message is shown as a toast and the
                // progress dialog is closed.
                super.onUploadFailure(msg);
                UploadManager.this.activity.showToastShort(msg);
                UploadManager.this.activity.dismissProgressAll();
            }
        });
    }
}

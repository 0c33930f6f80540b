/*
 * Builds the form for a post submission and sends it to the v2/post endpoint through HttpManager,
 * handling the reply on behalf of the calling activity. The four video entry points differ only in
 * which extra fields they seed (playlet flag, location, charge flag) before all funnel into
 * doPublish, which adds the shared content, topic, video and charge fields; publishImages builds
 * its own form with file parts instead. Each call stores the activity in a shared field that the
 * async callbacks read back to show messages, dismiss the progress UI and, on success, post an
 * AddDynamicData event and finish the activity.
 */
package com.bratetix.commonapp.module.dynamic.activity.publish;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.module.dynamic.event.AddDynamicData;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.HttpManager.ActionParam;
import com.bratetix.commonbase.activity.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class PublishHelper {
    /**
     * Written by every publish call and read only when a callback fires, so callbacks report to
     * the activity passed by the most recent call, not necessarily the one that started their
     * request.
     */
    private BaseActivity activity;
    /**
     * Upload progress prefix, set by publishImages before its request so onUploadProgress can
     * prepend it.
     */
    private String progressText;
    public Application application;

    public PublishHelper(Application application) {
        this.application = application;
    }

    /**
     * @param cateId     话题id
     * @param videoPath  视频地址
     */
    public void publishDynamic(BaseActivity activity, String content, String cateId, String videoPath) {
        // playlet=1 with no charge flag: notfree is always false on this path.
        ActionParam param = new ActionParam();
        param.addParam("playlet", "1");
        boolean notfree = false;
        doPublish(param, activity, content, cateId, videoPath, notfree);
    }

    /**
     * 发布带有视频的动态
     *
     * @param isShouFei 是否收费
     */
    public void publishWithLocation(BaseActivity activity, String content, String cateId, String videoPath, String cityCode, String cityName, String lat, String lng,boolean isShouFei) {
        ActionParam param = new ActionParam();
        param.addParam("playlet", "1");
        boolean notfree = isShouFei;
        // Each location field is sent only when non-empty, so a missing location simply leaves it
        // out of the form.
        if (!StringUtil.isEmpty(cityCode)) {
            param.addParam("city", cityCode);
        }
        if (!StringUtil.isEmpty(lat)) {
            param.addParam("lat", lat);
        }
        if (!StringUtil.isEmpty(lng)) {
            param.addParam("lng", lng);
        }
        doPublish(param, activity, content, cateId, videoPath, notfree);
    }

    public void publishNormal(BaseActivity activity, String content, String cateId, String videoPath,boolean isShouFei) {
        ActionParam param = new ActionParam();
        // Like the located variant, but marks the post with playlet=0 and sends no location.
        param.addParam("playlet", "0");
        boolean notfree = isShouFei;
        doPublish(param, activity, content, cateId, videoPath, notfree);
    }

    public void publishDirect(BaseActivity activity, String content, String cateId, String videoPath,boolean isShouFei) {
        // A null form makes doPublish start from an empty one, so no playlet field is sent at all.
        doPublish(null, activity, content, cateId, videoPath, isShouFei);
    }

    //实际处理方法
    private void doPublish(ActionParam param, BaseActivity activity, String putContent, String putCateId, String putVideoPath, boolean isShouFei) {
        this.activity = activity;
        String content = putContent;
        String cateId = putCateId;
        String videoPath = putVideoPath;
        // Callers may pass a pre-seeded form or null; the shared fields are appended to whichever
        // one is used.
        if (param == null) {
            param = new ActionParam();
        }
        param.addParam("content", content);
        // The topic id is optional: an empty one omits cateid entirely rather than sending a blank
        // value.
        if (!StringUtil.isEmpty(cateId)) {
            param.addParam("cateid", cateId);
        }
        param.addParam("video_address", videoPath);
        // The server sees notfree=1 only for charged posts; free posts omit the field.
        if (isShouFei) {
            param.addParam("notfree", "1");
        }
        HttpManager.getInstance(application).postAsync(ApiUrls.mainHost + "v2/post?", param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable e) {
                PublishHelper.this.activity.dismissProgressAll();
                PublishHelper.this.activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage message, String s) {
                try {
                    // A reply that is not valid JSON, or one lacking api_code (calling equals on
                    // null throws), lands in the catch, which shows a parse error and reports the
                    // raw body.
                    ResponseResult responseResult = new Gson().fromJson(s, ResponseResult.class);
                    // "200" is compared as a string; any other code shows the server message and
                    // leaves the activity open.
                    if (responseResult.getApi_code().equals("200")) {
                        PublishHelper.this.activity.showApiSuccess(responseResult.getApi_msg());
                        AddDynamicData addDynamicData = new AddDynamicData();//通知列表刷新动态
                        EventBus.getDefault().post(addDynamicData);
                        PublishHelper.this.activity.finish();
                    } else {
                        PublishHelper.this.activity.showApiError(responseResult.getApi_msg());
                    }
                } catch (Exception e) {
                    PublishHelper.this.activity.showJsonError();
                    HttpManager.getInstance(application).reportParseError(message, s);
                }
                // Runs after the success branch, the error branch and a parse error alike, so the
                // progress UI is cleared on every reply.
                PublishHelper.this.activity.dismissProgressAll();
            }
        });
    }

    /**
     * 上传图片
     *
     * @param pics      图片
     * @param cateId    话题id
     */
    public void publishImages(BaseActivity activity, String content, String cateId, ArrayList<String> pics) {
        this.activity = activity;
        ActionParam param = new ActionParam();
        param.addParam("content", content);
        if (!StringUtil.isEmpty(cateId)) {
            param.addParam("cateid", cateId);
        }
        progressText = PublishHelper.this.activity.getResources().getString(R.string.up_image_ing);
        // Each path becomes a file part named by its index: three paths give img0, img1 and img2.
        // An empty list sends no file parts.
        for (int i = 0; i < pics.size(); i++) {
            param.addFile("img" + i, new File(pics.get(i)));
        }
        HttpManager.getInstance(application).postAsync(ApiUrls.mainHost + "v2/post?", param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable e) {
                PublishHelper.this.activity.dismissProgressAll();
                PublishHelper.this.activity.showNetException();
            }

            @Override
            public void onUploadProgress(long uploadByte, long totalByte, boolean done) {
                // Percentage as a float: 512 of 2048 bytes gives 25.0. The float division does not
                // throw on a zero totalByte; it yields NaN or Infinity instead.
                float progress = (float) uploadByte / totalByte * 100;
                String per = String.valueOf(progress);
                // Caps the text at five characters, so 33.333332 becomes 33.33 while 100.0 stays
                // whole.
                if (per.length() > 5) {
                    per = per.substring(0, 5);
                }
                PublishHelper.this.activity.showProgress(progressText + " " + per + "%");
            }

            @Override
            public void onSuccess(CallMessage message, String s) {
                try {
                    ResponseResult responseResult = new Gson().fromJson(s, ResponseResult.class);
                    if (responseResult.getApi_code().equals("200")) {
                        PublishHelper.this.activity.showApiSuccess(responseResult.getApi_msg());
                        AddDynamicData addDynamicData = new AddDynamicData();//通知列表刷新动态
                        EventBus.getDefault().post(addDynamicData);
                        PublishHelper.this.activity.finish();
                    } else {
                        PublishHelper.this.activity.showApiError(responseResult.getApi_msg());
                    }
                } catch (Exception e) {
                    PublishHelper.this.activity.showJsonError();
                    HttpManager.getInstance(application).reportParseError(message, s);
                }
                PublishHelper.this.activity.dismissProgressAll();
            }
        });

    }

}

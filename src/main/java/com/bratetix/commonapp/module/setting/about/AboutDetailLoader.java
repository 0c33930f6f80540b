/*
 * Fetches the About item list and announces the result by posting one reused AboutDetailData on
 * EventBus. load() sends an asynchronous GET. On success the body is parsed with Gson: list gets
 * the response data when the code is "200" and null otherwise, and a parse exception also yields
 * null.
 */
package com.bratetix.commonapp.module.setting.about;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.pojo.setting.about.AboutDetailResponse;
import com.bratetix.commonapp.pojo.setting.about.AboutItem;
import com.bratetix.commonapp.util.HttpManager;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;

import org.greenrobot.eventbus.EventBus;

public class AboutDetailLoader {

    private Application application;
    /**
     * Created on the first load and then reused, so every post carries the same object with its
     * list overwritten.
     */
    private AboutDetailData detailData;

    public AboutDetailLoader(Application application) {
        this.application = application;
    }

    public void load() {
        if (detailData == null) {
            detailData = new AboutDetailData();
        }
        HttpManager.getInstance(application)
                .getAsync(ApiUrls.mainHost + "v2/about_page_list?"
                        , (RequestParam) null, new HttpCallback() {
                            @Override
                            public void onSuccess(CallMessage callMessage, String result) {
                                try {
                                    AboutDetailResponse response = new Gson().fromJson(result, AboutDetailResponse.class);
                                    if (response.getCode().equals("200"))
                                    {
                                        ArrayList<AboutItem> data = response.data;
                                        detailData.list = data;
                                    } else {
                                        detailData.list = null;
                                    }
                                } catch (Exception e) {
                                    detailData.list = null;
                                }
                                // This post is reached on every onSuccess path, failures included,
                                // so the subscriber always gets a chance to clear its list.
                                EventBus.getDefault().post(detailData);
                            }
                        });
    }
}

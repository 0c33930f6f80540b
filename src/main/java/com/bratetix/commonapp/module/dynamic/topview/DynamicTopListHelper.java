/*
 * Produces the list of top filter items and broadcasts it on the EventBus. loadTopList serializes
 * the provider's list to JSON, and parseResponse reads that same string back as a
 * DynamicTopListResponse. On success, every item's selected flag is set from isDefaultOn and the
 * shared DynamicTopData is posted. Any failure goes through retryLoad instead.
 */
package com.bratetix.commonapp.module.dynamic.topview;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.google.gson.Gson;
import com.bratetix.commonapp.flavors.DynamicTopProvider;
import com.bratetix.commonapp.pojo.dynamic.top.DynamicTopItem;
import com.bratetix.commonapp.pojo.dynamic.top.DynamicTopListResponse;

import java.util.ArrayList;

import lib.util.CollectionUtil;

import org.greenrobot.eventbus.EventBus;

public class DynamicTopListHelper {

    public static final String TAG = "DynamicTopListHelper";
    private Application application;
    private Activity activity;
    private DynamicTopData topData;
    /**
     * Guards retryLoad so that a failed load triggers at most one nested attempt.
     */
    private boolean retrying;

    public DynamicTopListHelper(Application application, Activity activity) {
        this.application = application;
        this.activity = activity;
        topData = new DynamicTopData();
    }

    public void loadTopList() {
        String body = buildRequestBody();
        parseResponse(body);
    }

    private void parseResponse(String json) {
        try {
            Log.d(TAG, json);
            DynamicTopListResponse response = new Gson().fromJson(json, DynamicTopListResponse.class);
            // A null response or a null api_code throws here and lands in the catch, which also
            // retries.
            if (response.getApi_code().equals("200")) {
                ArrayList<DynamicTopItem> items = response.data;
                if (!CollectionUtil.isEmpty(items)) {
                    for (DynamicTopItem item : items) {
                        if (item.isDefaultOn()) {
                            item.selected = true;
                        } else {
                            item.selected = false;
                        }
                    }
                    this.topData.items = items;
                    EventBus.getDefault().post(topData);
                } else {
                    retryLoad();
                }
            } else {
                retryLoad();
            }

        } catch (Exception e) {
            retryLoad();
        }
    }

    private void retryLoad() {
        if (retrying) {
            return;
        }
        // Trace: the first parse fails and the flag is set; the second loadTopList also fails, its
        // retryLoad returns at once, and finally clears the flag. That makes two attempts in
        // total, and nothing is posted.
        retrying = true;
        try {
            loadTopList();
        } finally {
            retrying = false;
        }
    }

    private String buildRequestBody() {
        Gson gson = new Gson();
        return gson.toJson(DynamicTopProvider.getDynamicTopList());
    }
}

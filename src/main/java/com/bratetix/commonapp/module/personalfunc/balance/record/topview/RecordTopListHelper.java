/*
 * Builds the record tab list from a local provider and round-trips it through JSON as an API-style
 * response. It marks default-on items as selected and posts the shared RecordTopData through
 * EventBus. load runs synchronously. A non-200 code, an empty list or any exception sends it to
 * fallback, which runs load again.
 */
package com.bratetix.commonapp.module.personalfunc.balance.record.topview;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.google.gson.Gson;
import com.bratetix.commonapp.flavors.RecordTopProvider;
import com.bratetix.commonapp.pojo.record.RecordTopItem;
import com.bratetix.commonapp.pojo.record.RecordTopListResponse;

import java.util.ArrayList;

import lib.util.CollectionUtil;

import org.greenrobot.eventbus.EventBus;

public class RecordTopListHelper {
    public static final String TAG = "RecordTopListHelper";
    private Activity activity;
    private Application application;
    /**
     * One instance is reused; each successful load replaces its items and posts the same object
     * again.
     */
    private RecordTopData data;
    private boolean retrying;

    public RecordTopListHelper(Application application, Activity activity) {
        this.application = application;
        this.activity = activity;
        data = new RecordTopData();
    }

    public void load() {
        handleResponse(buildTopListJson());
    }

    private void handleResponse(String json) {
        try {
            Log.d(TAG, json);
            Gson gson = new Gson();
            RecordTopListResponse response = gson.fromJson(json, RecordTopListResponse.class);
            if (response.getApi_code().equals("200")) {
                ArrayList<RecordTopItem> items = response.data;
                if (CollectionUtil.isEmpty(items)) {
                    fallback();
                    return;
                }
                for (RecordTopItem item : items) {
                    // Both branches assign selected, so every item ends in a known state.
                    if (item.isDefaultOn()) {
                        item.selected = true;//默认选中
                    } else {
                        item.selected = false;
                    }
                }
                data.items = items;
                EventBus.getDefault().post(data);
            } else {
                fallback();
            }
        } catch (Exception e) {
            fallback();
        }
    }

    private String buildTopListJson() {
        Gson gson = new Gson();
        // The provider's result is serialized, then parsed as a RecordTopListResponse, so
        // handleResponse accepts it only if it carries api_code "200" and its items under data.
        return gson.toJson(RecordTopProvider.getRecordTopList(activity.getResources()));
    }

    /**
     * Retries by loading the same local source again. If that source fails again during the
     * retry, no further retry is made.
     */
    private void fallback() {
        if (retrying) {
            return;
        }
        retrying = true;
        try {
            load();
        } finally {
            retrying = false;
        }
    }

}

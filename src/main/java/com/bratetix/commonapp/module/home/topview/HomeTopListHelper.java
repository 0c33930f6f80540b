/*
 * Builds the tab list without the network. The flavor provider's list is turned into JSON with
 * Gson and parsed back as HomeTopListResponse, so it is checked in the same response shape as a
 * server reply. On code "200" with a non-empty list, each item's selected flag is set from
 * isDefaultOn and the list is posted as HomeTopData. A wrong code, an empty list or any exception,
 * such as a null api code, leads to retry.
 */
package com.bratetix.commonapp.module.home.topview;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.google.gson.Gson;
import com.bratetix.commonapp.flavors.HomeTopProvider;
import com.bratetix.commonapp.pojo.home.top.HomeTopItem;
import com.bratetix.commonapp.pojo.home.top.HomeTopListResponse;

import java.util.ArrayList;

import lib.util.CollectionUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Loads the home tabs from the local flavor provider through a JSON round trip and posts them as
 * HomeTopData.
 */
public class HomeTopListHelper {
    public static final String TAG = "HomeTopListHelper";
    private Application application;
    private Activity activity;

    /**
     * One HomeTopData instance is reused, so every successful query posts the same object with new
     * items.
     */
    private HomeTopData data;
    /**
     * Set only while retry() runs queryTopList; it stops a failing retry from starting another.
     */
    private boolean retrying;

    public HomeTopListHelper(Application application, Activity activity) {
        this.application = application;
        this.activity = activity;
        data = new HomeTopData();
    }

    public void queryTopList() {
        String json = buildRequestJson();
        parseResponse(json);
    }

    private void parseResponse(String json) {
        try {
            Log.d(TAG, json);
            HomeTopListResponse response = new Gson().fromJson(json, HomeTopListResponse.class);
            // local data: on failure retry at once
            if (response.getApi_code().equals("200")) {
                ArrayList<HomeTopItem> items = response.data;
                if (CollectionUtil.isEmpty(items)) {
                    retry();
                    return;
                }
                for (HomeTopItem item : items) {
                    // The initial selection comes from isDefaultOn, so more than one item or none
                    // may start selected.
                    item.selected = item.isDefaultOn();
                }
                data.items = items;
                EventBus.getDefault().post(data);
            } else {
                retry();
            }
        } catch (Exception e) {
            retry();
        }
    }

    private String buildRequestJson() {
        return new Gson().toJson(HomeTopProvider.getHomeTopList());
    }

    /**
     * Allows at most one extra attempt per call. The first failure sets the flag and runs
     * queryTopList again; a second failure reaches retry, which returns at once; finally clears
     * the flag for the next call. So a call posts either once or not at all.
     */
    private void retry() {
        if (retrying) {
            return;
        }
        retrying = true;
        try {
            queryTopList();
        } finally {
            retrying = false;
        }
    }
}

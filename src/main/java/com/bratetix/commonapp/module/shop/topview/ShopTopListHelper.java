/*
 * Loads the shop's top tab list and posts it on EventBus as a ShopTopData. The list comes from
 * ShopTopProvider, is serialized to JSON with Gson and then parsed back as a ShopTopListResponse,
 * so request runs synchronously on the caller's thread. On a good response each item's selected
 * flag is set from isDefaultOn before the post; otherwise retry runs request once more.
 */
package com.bratetix.commonapp.module.shop.topview;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.google.gson.Gson;
import com.bratetix.commonapp.flavors.ShopTopProvider;
import com.bratetix.commonapp.pojo.shop.top.ShopTopItem;
import com.bratetix.commonapp.pojo.shop.top.ShopTopListResponse;

import java.util.ArrayList;

import lib.util.CollectionUtil;

import org.greenrobot.eventbus.EventBus;

public class ShopTopListHelper {
    public static final String TAG = "ShopTopListHelper";
    private Application application;
    private Activity activity;

    /**
     * One instance is reused, so every post carries the same object with its items replaced.
     */
    private ShopTopData data;

    private boolean retrying;

    public ShopTopListHelper(Application application, Activity activity) {
        this.application = application;
        this.activity = activity;
        data = new ShopTopData();
    }

    public void request() {
        String json = buildRequestJson();
        parseResponse(json);
    }


    private void parseResponse(String json) {
        try {
            Log.d(TAG, json);
            Gson gson = new Gson();
            ShopTopListResponse response = gson.fromJson(json, ShopTopListResponse.class);
            // Any code other than "200", an empty list, or a parse failure calls request again at
            // once, a single time. If that attempt fails too, nothing is posted.
            if (response.getApi_code().equals("200")) {
                ArrayList<ShopTopItem> items = response.data;
                if (CollectionUtil.isEmpty(items)) {
                    retry();
                    return;
                }
                for (ShopTopItem item : items) {
                    if (item.isDefaultOn()) {
                        item.selected = true;
                    } else {
                        item.selected = false;
                    }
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
        Gson gson = new Gson();
        return gson.toJson(ShopTopProvider.getShopTopList(activity.getResources()));
    }


    private void retry() {
        if (retrying) {
            return;
        }
        // The flag stays true during the nested request, so a failure there returns at once
        // instead of recursing. The finally block clears it so the next outside call to request
        // gets its own retry.
        retrying = true;
        try {
            request();
        } finally {
            retrying = false;
        }
    }


}

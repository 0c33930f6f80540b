/*
 * Builds a ranking tab list from one of three RankTopVariantProvider sources, round-trips it
 * through Gson into a RankTopListResponse, marks each item selected from its default flag, and
 * posts the shared RankTopData holder on the default EventBus. Each load method serializes its
 * source and hands the JSON to parseResponse, so the source objects must serialize to the api_code
 * and data shape that RankTopListResponse reads. Failed loads go through loadFallback, whose
 * inFallback flag limits the retry to one nested primary load.
 */
package com.bratetix.commonapp.module.rank.topview;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.google.gson.Gson;
import com.bratetix.commonapp.flavors.RankTopVariantProvider;
import com.bratetix.commonapp.pojo.rank.top.RankTopItem;
import com.bratetix.commonapp.pojo.rank.top.RankTopListResponse;

import java.util.ArrayList;

import lib.util.CollectionUtil;

import org.greenrobot.eventbus.EventBus;

public class RankTopListHelper {
    public static final String TAG = "RankTopListHelper";
    private Application application;
    private Activity activity;
    /**
     * One holder is reused for the helper's lifetime; each successful parse replaces its items and
     * posts the same object again.
     */
    private RankTopData data;
    private boolean inFallback;

    public RankTopListHelper(Application application, Activity activity) {
        this.application = application;
        this.activity = activity;
        data = new RankTopData();
    }

    public void loadPrimary() {
        String json = primaryJson();
        parseResponse(json);
    }

    public void loadSecondary() {
        String json = secondaryJson();
        parseResponse(json);
    }

    public void loadTertiary() {
        String json = tertiaryJson();
        parseResponse(json);
    }

    /**
     * Any failure falls back to loadPrimary: a non-"200" code, an empty list, or a parse
     * exception. If the primary source fails the same way, the fallback is not attempted again.
     */
    private void parseResponse(String json) {
        try {
            Log.d(TAG, json);
            RankTopListResponse response = new Gson().fromJson(json, RankTopListResponse.class);
            // A null response or a null code throws here and lands in the catch, so it also falls
            // back.
            if (response.getApi_code().equals("200")) {
                ArrayList<RankTopItem> itemList = response.data;
                if (!CollectionUtil.isEmpty(itemList)) {
                    for (RankTopItem item : itemList) {
                        // Selection is reset from the default flag on every load, so more than one
                        // item, or none, may start selected.
                        if (item.isDefaultOn()) {
                            item.selected = true;
                        } else {
                            item.selected = false;
                        }
                    }
                    data.items = itemList;
                    EventBus.getDefault().post(data);
                } else {
                    loadFallback();
                }
            } else {
                loadFallback();
            }

        } catch (Exception e) {
            loadFallback();
        }
    }

    private String primaryJson() {
        return new Gson().toJson(RankTopVariantProvider.getRankTopExtended(activity.getResources()));
    }

    private String secondaryJson() {
        return new Gson().toJson(RankTopVariantProvider.getRoomRankTop(activity.getResources()));
    }

    private String tertiaryJson() {
        return new Gson().toJson(RankTopVariantProvider.getRankTopFamilyPeriods(activity.getResources()));
    }

    private void loadFallback() {
        if (inFallback) {
            return;
        }
        inFallback = true;
        // primaryJson runs outside parseResponse's try, so its exceptions leave through here;
        // finally still clears the flag so later loads can fall back again.
        try {
            loadPrimary();
        } finally {
            inFallback = false;
        }
    }
}

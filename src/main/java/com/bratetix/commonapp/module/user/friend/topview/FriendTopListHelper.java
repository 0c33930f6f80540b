/*
 * Produces the friend top list by serializing the provider's list object to JSON and parsing it
 * straight back as a FriendTopListResponse, with no network step in between. When the code is
 * "200" and data is non-empty, each item's selected flag is set from isDefaultOn and the shared
 * FriendTopData is posted on the default EventBus. Any other outcome goes through retry, which
 * allows one nested load before it gives up with a warning.
 */
package com.bratetix.commonapp.module.user.friend.topview;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.google.gson.Gson;
import com.bratetix.commonapp.flavors.FriendTopProvider;
import com.bratetix.commonapp.pojo.user.friend.FriendTopItem;
import com.bratetix.commonapp.pojo.user.friend.FriendTopListResponse;

import java.util.ArrayList;

import lib.util.CollectionUtil;

import org.greenrobot.eventbus.EventBus;

public class FriendTopListHelper {

    public static final String TAG = "FriendTopListHelper";
    private Application application;
    private Activity activity;
    /**
     * One instance for the helper's life: every successful parse replaces its items and posts this
     * same object again.
     */
    private FriendTopData topData;
    /**
     * True only while retry's nested load runs, which is what stops a second failure from
     * recursing.
     */
    private boolean retrying;

    public FriendTopListHelper(Application application, Activity activity) {
        this.application = application;
        this.activity = activity;
        topData = new FriendTopData();
    }

    public void load() {
        String data=buildRequestJson();
        parseResponse(data);
    }

    private void parseResponse(String responseStr) {
        try {
            Log.d(TAG,responseStr);
            Gson gson = new Gson();
            FriendTopListResponse response = gson.fromJson(responseStr, FriendTopListResponse.class);
            // A non-"200" code, empty data or a parse error all call load again at once. If the
            // retried load fails too, it stops there instead of recursing again.
            if (response.getApi_code().equals("200")) {
                ArrayList<FriendTopItem> data = response.data;
                if (!CollectionUtil.isEmpty(data)) {
                    // Selection is reset from isDefaultOn on each load, so choices made earlier
                    // are not kept.
                    for (FriendTopItem item : data) {
                        if (item.isDefaultOn()) {
                            item.selected = true;
                        } else {
                            item.selected = false;
                        }
                    }
                    topData.items = data;
                    EventBus.getDefault().post(topData);
                } else {
                    retry();
                }
            } else {
                retry();
            }
        } catch (Exception e) {
            retry();
        }
    }

    private String buildRequestJson() {
        Object topList = FriendTopProvider.getFriendTopList(activity.getResources());
        return new Gson().toJson(topList);
    }

    private void retry() {
        if (retrying) {
            Log.w(TAG, "top list still invalid after retry");
            return;
        }
        retrying = true;
        try {
            load();
        } finally {
            // Reset even if the nested load throws, so a later call to load from outside gets its
            // own single retry.
            retrying = false;
        }
    }
}

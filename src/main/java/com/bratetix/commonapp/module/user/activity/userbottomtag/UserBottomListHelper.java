/*
 * Turns the provider's bottom-tab list into a UserBottomData event. load builds a JSON string from
 * the provider's object. handleResponse parses it back into UserBottomListResponse, sets each
 * item's selected flag from its default flag and posts the shared data holder on EventBus. Any
 * failure goes to retry, which calls load again. The retrying field is the only state shared
 * across that nested call, and it stops the nested failure from recursing further.
 */
package com.bratetix.commonapp.module.user.activity.userbottomtag;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.google.gson.Gson;
import com.bratetix.commonapp.flavors.UserBottomProvider;
import com.bratetix.commonapp.pojo.user.bottomtag.UserBottomItem;
import com.bratetix.commonapp.pojo.user.bottomtag.UserBottomListResponse;

import java.util.ArrayList;

import lib.util.CollectionUtil;

import org.greenrobot.eventbus.EventBus;

public class UserBottomListHelper {

    public static final String TAG = "UserBottomListHelper";
    private Application application;
    private Activity activity;
    private UserBottomData data;

    public UserBottomListHelper(Application application, Activity activity) {
        this.application = application;
        this.activity = activity;
        data = new UserBottomData();
    }

    public void load() {
        handleResponse(buildRequest());
    }

    /**
     * Any failure, whether a non-200 code, an empty list or a parse error, calls load again once per
     * top-level load, so a provider that keeps returning the same bad data is not retried endlessly.
     */
    private void handleResponse(String result) {
        try {
            Log.d(TAG, result);
            Gson gson = new Gson();
            UserBottomListResponse response = gson.fromJson(result, UserBottomListResponse.class);
            // The code is compared as a string; a missing code throws NullPointerException, which
            // the catch below counts as one more failure.
            if (response.getApi_code().equals("200")) {
                ArrayList<UserBottomItem> items = response.data;
                if (!CollectionUtil.isEmpty(items)) {
                    for(UserBottomItem item:items){
                        // Selection starts out mirroring the default flag, so the tag view first
                        // highlights the default-on items.
                        if(item.isDefaultOn()){
                            item.selected = true;
                        }else{
                            item.selected = false;
                        }
                    }
                    // One UserBottomData instance is kept per helper, so each successful load
                    // replaces its list and posts the same object again.
                    data.items = items;
                    EventBus.getDefault().post(data);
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

    /**
     * Serializing the provider's object lets handleResponse handle it exactly like a raw JSON
     * response string.
     */
    private String buildRequest() {
        Object r = UserBottomProvider.getUserBottomList();
        Gson gson = new Gson();
        return gson.toJson(r);
    }

    private boolean retrying;

    private void retry() {
        if (retrying) {
            return;
        }
        retrying = true;
        try {
            load();
        } finally {
            // The finally block clears the flag even if load throws, so a later top-level load can
            // retry again.
            retrying = false;
        }
    }

}

/*
 * Builds the list of top message tabs and hands it to listeners over EventBus. load() turns the
 * provider's list into JSON with Gson, then handleResponse parses that JSON back as a
 * MessageTopListResponse. On a "200" code with at least one item, each item's selected flag is set
 * from its default-on state, and the list is posted inside the single MessageTopData object the
 * helper owns. Every failure path goes through reload(), whose flag limits how deeply the retries
 * can nest.
 */
package com.bratetix.commonapp.module.message.topview;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.google.gson.Gson;
import com.bratetix.commonapp.flavors.MessageTopProvider;
import com.bratetix.commonapp.pojo.message.top.MessageTopItem;
import com.bratetix.commonapp.pojo.message.top.MessageTopListResponse;

import java.util.ArrayList;

import lib.util.CollectionUtil;

import org.greenrobot.eventbus.EventBus;

public class MessageTopListHelper {

    public static final String TAG = "MessageTopListHelper";
    private Application application;
    private Activity activity;

    /**
     * Created once in the constructor and reused, so each successful load posts the same instance
     * with only its items replaced.
     */
    private MessageTopData topData;

    /**
     * Set only while the nested load() inside reload() is running.
     */
    private boolean reloading;

    public MessageTopListHelper(Application application, Activity activity) {
        this.application = application;
        this.activity = activity;
        topData = new MessageTopData();
    }

    public void load() {
        // The request and the response are the same data: the provider's list is serialized here
        // and handed straight to the parser.
        String result_str = buildRequestJson();
        handleResponse(result_str);
    }


    private void handleResponse(String result) {
        try {
            Log.d(TAG, result);
            Gson gson = new Gson();
            MessageTopListResponse response = gson.fromJson(result, MessageTopListResponse.class);
            // A non-"200" code, an empty list or any parse error calls load() again once, and
            // if that attempt also fails nothing more is tried for this load.
            if (response.getApi_code().equals("200")) {
                ArrayList<MessageTopItem> items = response.data;
                if (!CollectionUtil.isEmpty(items)) {
                    for (MessageTopItem item : items) {
                        // Selection is reset from the defaults on every load, so any choice
                        // already stored on these items is overwritten.
                        if (item.isDefaultOn()) {
                            item.selected = true;
                        } else {
                            item.selected = false;
                        }
                    }
                    topData.items = items;
                    // Subscribers receive the holder object, not the list itself.
                    EventBus.getDefault().post(topData);
                } else {
                    reload();
                }
            } else {
                reload();
            }

        } catch (Exception e) {
            reload();
        }
    }


    private String buildRequestJson() {
        Gson gson = new Gson();
        return gson.toJson(MessageTopProvider.getMessageTopList());
    }

    private void reload() {
        if (reloading) {
            return;
        }
        reloading = true;
        try {
            // The finally block clears the flag even if load() throws, so a later failure can
            // retry again.
            load();
        } finally {
            reloading = false;
        }
    }


}

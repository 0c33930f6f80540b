/*
 * Builds the top tab items from ContactsTopProvider and publishes them on EventBus. load turns the
 * provider's list into JSON with Gson and parses it back as a ContactsTopListResponse. When
 * api_code is "200" and data is not empty, each item's selected flag is copied from isDefaultOn
 * and the list is posted inside the single ContactsTopData instance. Any other outcome goes to
 * retry, which the retrying flag limits to one nested load.
 */
package com.bratetix.commonapp.module.message.contacts.topview;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.google.gson.Gson;
import com.bratetix.commonapp.flavors.ContactsTopProvider;
import com.bratetix.commonapp.pojo.contacts.ContactsTopItem;
import com.bratetix.commonapp.pojo.contacts.ContactsTopListResponse;

import java.util.ArrayList;

import lib.util.CollectionUtil;

import org.greenrobot.eventbus.EventBus;

public class ContactsTopHelper {

    public static final String TAG = "RankTopListHelper";
    private Activity activity;
    private Application application;
    /**
     * The same instance is reused for every post, so subscribers receive the same object each time
     * with its items replaced.
     */
    private ContactsTopData data;
    /**
     * This is true only while retry's nested load runs, so a failure inside that load returns
     * instead of recursing again.
     */
    private boolean retrying;

    public ContactsTopHelper(Application application, Activity activity) {
        this.application = application;
        this.activity = activity;
        data = new ContactsTopData();
    }

    public void load() {
        handleResponse(serializeTopList());
    }

    private void handleResponse(String s) {
        try {
            Log.d(TAG, s);
            ContactsTopListResponse response = new Gson().fromJson(s, ContactsTopListResponse.class);
            if (response.getApi_code().equals("200")) {
                ArrayList<ContactsTopItem> items = response.data;
                if (!CollectionUtil.isEmpty(items)) {
                    for (ContactsTopItem item : items){
                        if(item.isDefaultOn()){
                            item.selected=true;
                        }else{
                            item.selected=false;
                        }
                    }
                    data.items=items;
                    EventBus.getDefault().post(data);
                } else {
                    retry();
                }
            } else {
                retry();
            }

        } catch (Exception e) {
            // A null response, null api_code or parse error also ends up here; retry calls load
            // again synchronously, once per top-level load.
            retry();
        }
    }

    private String serializeTopList() {
        return new Gson().toJson(ContactsTopProvider.getContactsTopList(activity.getResources()));
    }

    private void retry() {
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

/*
 * Takes the LaBaItemData list that ChatConnection already holds and posts it as a LabaListData
 * event on the default EventBus, synchronously on the caller's thread. The static enterRoom opens
 * the live-watching screen for one item.
 */
package com.bratetix.commonapp.module.message.activity.labahall;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.pojo.laba.LaBaItemData;
import com.bratetix.smack.ChatConnection;

import java.util.ArrayList;

import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class LabaListHelper {
    public Application application;
    /**
     * One event object is reused by every load, and each post replaces its list reference.
     */
    private LabaListData listData;


    public LabaListHelper(Application application) {
        this.application = application;
    }

    public void loadList() {
        if (listData == null) {
            listData = new LabaListData();
        }
        // No request is made here; the list is whatever ChatConnection currently holds.
        ArrayList<LaBaItemData> list = ChatConnection.getInstance(application).labaList;

        postListResult(list);
    }

    private void postListResult(ArrayList<LaBaItemData> list) {
        if (listData != null) {
            listData.list = list;
            EventBus.getDefault().post(listData);
        }
    }

    public static void enterRoom(Activity activity, LaBaItemData item) {
        // Items without a room number are ignored and open no screen.
        if (StringUtil.isEmpty(item.roomnumber)) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("ROOMNUMBER", item.roomnumber);
        intent.putExtra("VIEWERSOURCE", activity.getResources().getString(R.string.viewer_source_laba));
        WatchLiveActivity.startFrom(activity, intent);
    }
}

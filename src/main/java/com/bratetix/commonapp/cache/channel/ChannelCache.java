/*
 * Stores one ChannelCache as a JSON string in a private SharedPreferences file whose name and key
 * are both "CHANNELCAHCE". getCache parses it with Gson and returns null when nothing is stored or
 * parsing fails. saveCache serializes the whole object and writes it back.
 */
package com.bratetix.commonapp.cache.channel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.io.Serializable;

import lib.util.StringUtil;

public class ChannelCache implements Serializable {

    public String U;
    public String secret;


    public static ChannelCache getCache(Application mApp) {
        SharedPreferences preferences = mApp.getSharedPreferences("CHANNELCAHCE", Context.MODE_PRIVATE);
        String str = preferences.getString("CHANNELCAHCE", "");
        if (StringUtil.isEmpty(str)) {
            return null;
        }
        try {
            ChannelCache mInfo = new Gson().fromJson(str, ChannelCache.class);
            return mInfo;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Overwrites the whole stored record. commit writes synchronously, so a getCache straight
     * after sees the new value; any exception is dropped and the previous value stays.
     */
    public static void saveCache(Application mApp, ChannelCache entity) {
        SharedPreferences preferences = mApp.getSharedPreferences("CHANNELCAHCE", Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = preferences.edit();
            Gson gson = new Gson();
            String str = gson.toJson(entity);
            editor.putString("CHANNELCAHCE", str);
            editor.commit();
        } catch (Exception e) {

        }
    }
}

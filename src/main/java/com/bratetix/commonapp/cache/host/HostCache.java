/*
 * Keeps a set of server addresses as one JSON record under "HOSTCACHE". getCache returns a new
 * HostCache with all fields null when nothing is stored or parsing fails, so callers must check
 * each field rather than the object itself. saveCache writes the whole record synchronously and
 * ignores failures.
 */
package com.bratetix.commonapp.cache.host;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.io.Serializable;

import lib.util.StringUtil;

public class HostCache implements Serializable {

    /**
     * Gson fills only keys present in the stored JSON; absent ones stay null.
     */
    public String api_host;
    public String websocket_host;
    public String zww_host;
    public String img_host;
    public String im_host;
    public String list_host;

    public String room_share_address;

    public String gamehallurl;//游戏入口地址

    public static HostCache getCache(Application mApp) {
        SharedPreferences preferences = mApp.getSharedPreferences("HOSTCACHE", Context.MODE_PRIVATE);
        String str = preferences.getString("HOSTCACHE", "");
        if (StringUtil.isEmpty(str)) {
            return new HostCache();
        }
        try {
            HostCache mInfo = new Gson().fromJson(str, HostCache.class);
            return mInfo;
        } catch (Exception e) {
            return new HostCache();
        }

    }

    /**
     * By default Gson omits null fields from the JSON, so any field left null here reads back as
     * null.
     */
    public static void saveCache(Application mApp, HostCache entity) {
        SharedPreferences preferences = mApp.getSharedPreferences("HOSTCACHE", Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = preferences.edit();
            Gson gson = new Gson();
            String str = gson.toJson(entity);
            editor.putString("HOSTCACHE", str);
            editor.commit();
        } catch (Exception e) {

        }
    }
}

/*
 * Caches the personal function lists together with a timestamp as JSON under "PERSONALFUNCACHE".
 * The same preferences file also holds one timestamp per item, keyed "CACHE_UPTIME" plus the
 * item's tag. getCache returns null for missing or unparseable data. Saving null stores an empty
 * string, which getCache then reads as null.
 */
package com.bratetix.commonapp.cache.function;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.bratetix.commonapp.pojo.personalfunction.FunctionItem;

import java.io.Serializable;
import java.util.ArrayList;

import lib.util.StringUtil;
import lib.util.TimeUtil;

public class PersonalFunCache implements Serializable {

    /**
     * Set by callers and compared with TimeUtil.now() in needRefresh, so it must use the same
     * clock units.
     */
    public long cacheTime;
    public ArrayList<FunctionItem> cacheFunctions;
    public ArrayList<FunctionItem> cacheFunctions_top;


    public static PersonalFunCache getCache(Application mApp) {
        SharedPreferences preferences = mApp.getSharedPreferences("PERSONALFUNCACHE", Context.MODE_PRIVATE);
        String str = preferences.getString("PERSONALFUNCACHE", "");
        if (StringUtil.isEmpty(str)) {
            return null;
        }
        try {
            PersonalFunCache mInfo = new Gson().fromJson(str, PersonalFunCache.class);
            return mInfo;
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveCache(Application mApp, PersonalFunCache entity) {
        SharedPreferences preferences = mApp.getSharedPreferences("PERSONALFUNCACHE", Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = preferences.edit();
            // Clearing writes an empty string rather than removing the key; getCache treats both
            // the same.
            if (entity == null) {
                editor.putString("PERSONALFUNCACHE", "");
            } else {
                Gson gson = new Gson();
                String str = gson.toJson(entity);
                editor.putString("PERSONALFUNCACHE", str);
            }
            editor.commit();
        } catch (Exception e) {

        }
    }

    /**
     * 需要刷新
     */
    public boolean needRefresh() {
        // True once the difference reaches 10 * 60 * 1000 = 600000. A cacheTime left at 0 makes
        // the difference the whole clock value, so the cache refreshes.
        if (TimeUtil.now() - cacheTime >= 10 * 60 * 1000) {
            return true;
        }
        return false;
    }

    /**
     * 保存上次更新时间
     */
    public static void saveUpTime(Application mApp, FunctionItem functionItem) {
        if (functionItem == null) {
            return;
        }
        SharedPreferences preferences = mApp.getSharedPreferences("PERSONALFUNCACHE", Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = preferences.edit();
            // Items that share a tag share one timestamp; a null tag is concatenated as "null".
            editor.putLong("CACHE_UPTIME" + functionItem.tag, TimeUtil.now());
            editor.commit();
        } catch (Exception e) {

        }
    }

    /**
     * Returns 0 when no time has been saved for the tag. Unlike saveUpTime, it has no null check,
     * so functionItem must be non-null.
     */
    public static long getUpTime(Application mApp, FunctionItem functionItem) {
        SharedPreferences preferences = mApp.getSharedPreferences("PERSONALFUNCACHE", Context.MODE_PRIVATE);
        return preferences.getLong("CACHE_UPTIME" + functionItem.tag, 0);
    }
}

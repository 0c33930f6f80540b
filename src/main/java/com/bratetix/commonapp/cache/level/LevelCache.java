/*
 * Maps level ids to UserLevel objects held in a static HashMap, mirrored as JSON under
 * "LEVELCACHE". getInstance creates the single instance and keeps the first Application it is
 * given. getLevel loads the map from preferences on first use and then serves it from memory.
 * saveCache replaces both the in-memory and the stored copy. getCache and saveCache read
 * preferences through mApp, so an instance must first be obtained with a non-null Application.
 */
package com.bratetix.commonapp.cache.level;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratetix.commonapp.application.App;

import java.io.Serializable;
import java.util.HashMap;

import lib.util.StringUtil;

public class LevelCache implements Serializable {




    /**
     * These statics are shared by every caller.
     */
    public static LevelCache mLevelCache;
    /**
     * 等级
     */
    public static HashMap<String, UserLevel> levels;

    public static Application mApp;

    /**
     * mApp is set only while it is null, so later calls with another Application do not replace
     * it.
     */
    public static LevelCache getInstance(Application context) {
        if (mLevelCache == null) {
            mLevelCache = new LevelCache();
        }
        if (mApp == null) {
            mApp = context;
        }
        return mLevelCache;
    }

    public static LevelCache getInstance() {
        // Passes the result of App.initStack() as the Application.
        return getInstance(App.initStack());
    }

    public UserLevel getLevel(String val) {
        if (StringUtil.isEmpty(val)) {
            return null;
        }
        // "12_3" looks up "12" with the suffix "_3.png", while "12" looks up "12" with an empty
        // suffix; parts after the second are ignored.
        String suffix = "";
        if (val.contains("_")) {
            String[] vals = val.split("_");
            val = vals[0];
            suffix = "_" + vals[1] + ".png";
        }
        UserLevel userLevel = null;
        // A miss leaves levels null when nothing is stored, so the next call reads preferences
        // again.
        if (levels == null) {
            levels = getCache();
            if (levels != null) {
                userLevel = levels.get(val);
            }
        } else {
            userLevel = levels.get(val);

        }
        if (userLevel != null) {
            // Called on the object held in the shared map itself, on every lookup.
            userLevel.getRealInfo(".png", suffix);
        }
        return userLevel;
    }

    public HashMap<String, UserLevel> getCache() {
        if (levels != null) {
            return levels;
        }
        SharedPreferences preferences = mApp.getSharedPreferences("LEVELCACHE", Context.MODE_PRIVATE);
        String str = preferences.getString("LEVELCACHE", "");
        if (StringUtil.isEmpty(str)) {
            return null;
        }
        try {
            HashMap<String, UserLevel> mInfo = new Gson().fromJson(str, new TypeToken<HashMap<String, UserLevel>>() {
            }.getType());
            return mInfo;
        } catch (Exception e) {
            return null;
        }
    }

    public void saveCache(HashMap<String, UserLevel> entity) {
        // Memory is updated before the write, so getLevel sees the new map even if the commit
        // fails.
        levels = entity;
        SharedPreferences preferences = mApp.getSharedPreferences("LEVELCACHE", Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = preferences.edit();
            Gson gson = new Gson();
            String str = gson.toJson(entity);
            editor.putString("LEVELCACHE", str);
            editor.commit();
        } catch (Exception e) {

        }
    }
}

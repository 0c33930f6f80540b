/*
 * Holds server-driven switches, mostly as strings, persisted as JSON under "CONFIGCACHE". getCache
 * returns a fresh instance instead of null when nothing is stored or parsing fails, so the field
 * initializers act as defaults. The instance methods turn the string flags into decisions: "1"
 * means on, and an empty value falls back to a default. canShowWelcome first checks LevelCache's
 * level table and then compares numeric levels.
 */
package com.bratetix.commonapp.cache.config;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.bratetix.commonapp.cache.level.LevelCache;
import com.bratetix.commonapp.cache.level.UserLevel;

import java.io.Serializable;

import lib.util.StringUtil;

public class ConfigCache implements Serializable {
    public String payroom_free_guizu;
    public String needGiftBag;
    public String needGiftCate;//是否需要分类礼物功能
    public String little_video_time;


    /**
     * These initializers apply to instances made by getCache and, because the class has a
     * no-argument constructor, also to stored JSON that lacks the key.
     */
    public boolean need_person_verify = true;

    public String tuijianrenforce;

    public String show_info_level = "0";


    public boolean isPkOn = true;

    /**
     * An empty value is written back as "0" and the method recurses once, so an unset flag reads
     * as off and stays "0" in the field.
     */
    public boolean needGiftBag() {
        if (StringUtil.isEmpty(needGiftBag)) {
            needGiftBag = "0";
            return needGiftBag();
        }
        return "1".equals(needGiftBag);
    }


    public boolean needGiftCate() {
        if (StringUtil.isEmpty(needGiftCate)) {
            needGiftCate = "0";
            return needGiftCate();
        }
        return "1".equals(needGiftCate);
    }

    /**
     * An empty threshold becomes "10" and the method recurses. A non-numeric threshold or 0 denies
     * entry; otherwise the level must reach it, e.g. threshold 10 admits level 10 but not 9.
     */
    public boolean canEntryPayRoom(int userLevel) {
        if (StringUtil.isEmpty(payroom_free_guizu)) {
            payroom_free_guizu = String.valueOf(10);//设置默认值为10级//
            return canEntryPayRoom(userLevel);
        }
        int num;
        try {
            num = Integer.valueOf(payroom_free_guizu);
        } catch (Exception e) {
            return false;
        }
        if (num == 0) {
            return false;
        }
        return userLevel >= num;

    }


    public static ConfigCache getCache(Application mApp) {
        SharedPreferences preferences = mApp.getSharedPreferences("CONFIGCACHE", Context.MODE_PRIVATE);
        String str = preferences.getString("CONFIGCACHE", "");
        if (StringUtil.isEmpty(str)) {
            return new ConfigCache();
        }
        try {
            ConfigCache mInfo = new Gson().fromJson(str, ConfigCache.class);
            return mInfo;
        } catch (Exception e) {
            return new ConfigCache();
        }

    }

    public static void saveCache(Application mApp, ConfigCache entity) {
        SharedPreferences preferences = mApp.getSharedPreferences("CONFIGCACHE", Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = preferences.edit();
            Gson gson = new Gson();
            String str = gson.toJson(entity);
            editor.putString("CONFIGCACHE", str);
            editor.commit();
        } catch (Exception e) {

        }
    }

    /**
     * A level missing from LevelCache gives false. Otherwise both strings are parsed as longs,
     * e.g. "5" against "3" gives true. Any exception gives true, such as "12_3", which getLevel
     * resolves but Long.valueOf cannot parse.
     */
    public boolean canShowWelcome(String logonuserLevel) {
        try {
            UserLevel level = LevelCache.getInstance().getLevel(logonuserLevel);
            if (level == null) {
                return false;// 数据设置必须要有个等级ICON，否则本地不显示这样的提示
            }

            long userverflevel = Long.valueOf(logonuserLevel);
            long infoverylevel = Long.valueOf(show_info_level);
            if (userverflevel >= infoverylevel) {
                return true;
            }
            return false;

        } catch (Exception e) {
            return true;
        }
    }

    /**
     * An empty or "1" value forces it; any other value does not.
     */
    public boolean forceTuiJianRen(){
        if (StringUtil.isEmpty(tuijianrenforce)) {
            return true;
        }
        if ("1".equals(tuijianrenforce)) {
            return true;
        }
        return false;
    }
}

/*
 * Persists two lists, gift categories under "GIFTCATECACHE" and gifts under "GIFTCACHE", each in
 * its own preferences file named like its key. All members are static and the class holds no
 * state. The getters return null for missing or unparseable data. The savers replace a whole list
 * with a synchronous commit and ignore failures.
 */
package com.bratetix.commonapp.cache.gift;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratetix.commonapp.pojo.gift.Gift;
import com.bratetix.commonapp.pojo.gift.GiftCateItem;

import java.io.Serializable;
import java.util.ArrayList;

import lib.util.StringUtil;

public class GiftCache implements Serializable {







    /**
     * The anonymous TypeToken keeps the generic element type, so Gson builds GiftCateItem objects
     * rather than maps. An empty saved list is stored as "[]" and comes back empty, not null, so
     * null means only no usable data.
     */
    public static ArrayList<GiftCateItem> getCateCache(Application mApp) {
        SharedPreferences preferences = mApp.getSharedPreferences("GIFTCATECACHE", Context.MODE_PRIVATE);
        String str = preferences.getString("GIFTCATECACHE", "");
        if (StringUtil.isEmpty(str)) {
            return null;
        }
        try {
            ArrayList<GiftCateItem> mInfo = new Gson().fromJson(str, new TypeToken<ArrayList<GiftCateItem>>() {
            }.getType());
            return mInfo;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Replaces the whole category list; nothing is merged with what was stored before.
     */
    public static void saveCateCache(Application mApp, ArrayList<GiftCateItem> entity) {
        SharedPreferences preferences = mApp.getSharedPreferences("GIFTCATECACHE", Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = preferences.edit();
            Gson gson = new Gson();
            String str = gson.toJson(entity);
            editor.putString("GIFTCATECACHE", str);
            editor.commit();
        } catch (Exception e) {

        }
    }

    /**
     * Works like getCateCache but uses its own file, so saving or clearing categories does not
     * touch the gift list.
     */
    public static ArrayList<Gift> getGiftCache(Application mApp) {
        SharedPreferences preferences = mApp.getSharedPreferences("GIFTCACHE", Context.MODE_PRIVATE);
        String str = preferences.getString("GIFTCACHE", "");
        if (StringUtil.isEmpty(str)) {
            return null;
        }
        try {
            ArrayList<Gift> mInfo = new Gson().fromJson(str, new TypeToken<ArrayList<Gift>>() {
            }.getType());
            return mInfo;
        } catch (Exception e) {
            return null;
        }

    }

    public static void saveGiftCache(Application mApp, ArrayList<Gift> entity) {
        SharedPreferences preferences = mApp.getSharedPreferences("GIFTCACHE", Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = preferences.edit();
            Gson gson = new Gson();
            String str = gson.toJson(entity);
            editor.putString("GIFTCACHE", str);
            editor.commit();
        } catch (Exception e) {

        }
    }
}

/*
 * Stores a single screen height as JSON under the key SCREENCACHE in a private SharedPreferences
 * file of that name. It uses the same load-or-default and save pattern as the other caches in this
 * package tree.
 */
package com.bratetix.commonapp.cache.screen;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.io.Serializable;

import lib.util.StringUtil;

public class ScreenCache implements Serializable {
    /**
     * A value of 0 means no height has been saved, or the stored JSON lacked it.
     */
    public int screenHeight;
    

    public static ScreenCache getCache(Application app) {
        SharedPreferences sp = app.getSharedPreferences("SCREENCACHE", Context.MODE_PRIVATE);
        String result = sp.getString("SCREENCACHE", "");
        if (StringUtil.isEmpty(result)) {
            return new ScreenCache();
        }
        try {
            Gson gson = new Gson();
            // Unparseable JSON yields a fresh instance whose height is 0.
            return gson.fromJson(result, ScreenCache.class);
        } catch (Exception e) {
            return new ScreenCache();
        }
    }

    public static void saveCache(Application app, ScreenCache obj) {
        SharedPreferences sp = app.getSharedPreferences("SCREENCACHE", Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor ed = sp.edit();
            Gson gson = new Gson();
            String str = gson.toJson(obj);
            ed.putString("SCREENCACHE", str);
            ed.commit();
        } catch (Exception e) {
        }
    }



}

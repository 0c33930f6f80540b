/*
 * Persists the welcome-screen image list as JSON under key "WELCOMIMGS" in the private preferences
 * file of the same name. An empty or null list is saved as an empty string. getCache returns null
 * both for that and for unparsable data, so callers must handle null rather than an empty list.
 */
package com.bratetix.commonapp.cache.welcome;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratetix.commonapp.pojo.launcher.ImgItem;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import lib.util.CollectionUtil;
import lib.util.StringUtil;

public class WelcomeImgCache implements Serializable {


    public static ArrayList<ImgItem> getCache(Application application) {
        SharedPreferences preferences = application.getSharedPreferences("WELCOMIMGS", Context.MODE_PRIVATE);
        String json = preferences.getString("WELCOMIMGS", "");
        if (StringUtil.isEmpty(json)) {
            return null;
        }
        Gson gson;
        try {
            gson = new Gson();
            // The TypeToken carries ArrayList<ImgItem> past erasure, so Gson builds ImgItem
            // elements rather than generic maps.
            Type type = new TypeToken<ArrayList<ImgItem>>() {
            }.getType();
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }


    public static void saveCache(Application application, ArrayList<ImgItem> imgItems) {
        SharedPreferences preferences = application.getSharedPreferences("WELCOMIMGS", Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = preferences.edit();
            if (CollectionUtil.isEmpty(imgItems)) {
                editor.putString("WELCOMIMGS", "");
            } else {
                Gson gson = new Gson();
                String json = gson.toJson(imgItems);

                editor.putString("WELCOMIMGS", json);
            }
            // Any exception during the write is swallowed, and commit's result is ignored.
            editor.commit();
        } catch (Exception e) {
        }
    }


}

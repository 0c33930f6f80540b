/*
 * Stores a list of HorseGroup objects as one Gson JSON string in a private SharedPreferences file
 * and reads it back. saveCache turns the list into JSON and commits it. getCache parses the JSON
 * through a TypeToken, so the element type is kept despite generic erasure. Both methods use the
 * same file name and the same key, so changing one means changing the other.
 */
package com.bratetix.commonapp.cache.zuojia;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratetix.commonapp.pojo.zuojia.HorseGroup;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import lib.util.StringUtil;

public class ZuoJiaCache implements Serializable {

    public static ArrayList<HorseGroup> getCache(Application application) {
        SharedPreferences sharedPreferences = application.getSharedPreferences("ZUOJIACACHE", Context.MODE_PRIVATE);
        String cache = sharedPreferences.getString("ZUOJIACACHE", "");
        // When the stored string counts as empty, the method returns null rather than an empty
        // list, so callers must check for null.
        if (StringUtil.isEmpty(cache)) {
            return null;
        }
        try {
            // The anonymous TypeToken subclass captures ArrayList<HorseGroup>, so Gson builds
            // HorseGroup elements instead of generic maps.
            Type type = new TypeToken<ArrayList<HorseGroup>>() {
            }.getType();
            ArrayList<HorseGroup> lists = new Gson().fromJson(cache, type);
            return lists;
        } catch (Exception e) {
        }
        // A parse failure is swallowed and gives the same null as an absent cache.
        return null;
    }

    public static void saveCache(Application application, ArrayList<HorseGroup> lists) {
        SharedPreferences sharedPreferences = application.getSharedPreferences("ZUOJIACACHE", Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            String data = new Gson().toJson(lists);
            editor.putString("ZUOJIACACHE", data);
            // commit blocks until the write finishes, so a getCache right after this sees the new
            // data.
            editor.commit();
        } catch (Exception e) {
        }

    }
}

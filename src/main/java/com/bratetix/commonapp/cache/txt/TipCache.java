/*
 * Holds display text for app launch, the home screen and the room marquee, stored as JSON under
 * the key TIPCACHE in a private SharedPreferences file of that name. isNoUse and hasHomeTip turn
 * the presence of text into flags. getCache and saveCache follow the same load-or-default and save
 * pattern as the other caches.
 */
package com.bratetix.commonapp.cache.txt;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.io.Serializable;

import lib.util.StringUtil;
import lib.util.TimeUtil;

public class TipCache implements Serializable {
    public String app_launch_tip;
    public String home_tip;
    public String room_marquee_msg;
    public String room_marquee_msg_url;

    /**
     * Returns whether app_launch_tip holds text; the method may assign that field before testing
     * it, so it is not a pure read.
     */
    public boolean isNoUse() {
        String deadline = "";
        if (!StringUtil.isEmpty(deadline)) {
            if (TimeUtil.now() > TimeUtil.parse(deadline, "yyyy-MM-dd")) {
                app_launch_tip = "试用期已过，请联系客服";
            }
        }
        return !StringUtil.isEmpty(app_launch_tip);
    }

    public boolean hasHomeTip() {
        return !StringUtil.isEmpty(home_tip);
    }


    public static TipCache getCache(Application app) {
        SharedPreferences sp = app.getSharedPreferences("TIPCACHE", Context.MODE_PRIVATE);
        String result = sp.getString("TIPCACHE", "");
        if (StringUtil.isEmpty(result)) {
            return new TipCache();
        }
        try {
            Gson gson = new Gson();
            // Keys missing from the JSON leave the matching fields null.
            return gson.fromJson(result, TipCache.class);
        } catch (Exception e) {
            return new TipCache();
        }
    }

    public static void saveCache(Application app, TipCache obj) {
        SharedPreferences sp = app.getSharedPreferences("TIPCACHE", Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor ed = sp.edit();
            Gson gson = new Gson();
            String str = gson.toJson(obj);
            ed.putString("TIPCACHE", str);
            // commit's result is ignored and exceptions are swallowed, so a failed save is silent.
            ed.commit();
        } catch (Exception e) {
        }
    }


}

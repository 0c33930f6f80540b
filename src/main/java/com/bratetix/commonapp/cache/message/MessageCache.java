/*
 * Tracks the last system message id and whether it was read, stored as JSON under "MESSAGE".
 * getCache returns a new instance when nothing valid is stored, so lastsysid starts null and
 * lastsysisread starts true.
 */
package com.bratetix.commonapp.cache.message;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.io.Serializable;

import lib.util.StringUtil;

public class MessageCache implements Serializable {

    public String lastsysid;
    /**
     * Defaults to true, so with no stored record the last message reads as already read.
     */
    public boolean lastsysisread=true;





    public static MessageCache getCache(Application mApp) {
        SharedPreferences preferences = mApp.getSharedPreferences("MESSAGE", Context.MODE_PRIVATE);
        String str = preferences.getString("MESSAGE", "");
        if (StringUtil.isEmpty(str)) {
            return new MessageCache();
        }
        try {
            MessageCache mInfo = new Gson().fromJson(str, MessageCache.class);
            return mInfo;
        } catch (Exception e) {
            return new MessageCache();
        }

    }

    /**
     * Overwrites the whole record with a synchronous commit; any exception is ignored and the old
     * value stays.
     */
    public static void saveCache(Application mApp, MessageCache entity) {
        SharedPreferences preferences = mApp.getSharedPreferences("MESSAGE", Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = preferences.edit();
            Gson gson = new Gson();
            String str = gson.toJson(entity);
            editor.putString("MESSAGE", str);
            editor.commit();
        } catch (Exception e) {

        }
    }


}

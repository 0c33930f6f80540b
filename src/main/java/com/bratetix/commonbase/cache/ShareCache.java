/*
 * Third-party share platform settings stored the same way as OssCache: one Gson JSON string, with
 * CacheKeys.SHARE_KEY_CACHE naming both the preferences file and the entry. A missing or
 * unparsable entry yields a new instance whose use flags are all false and whose strings are null;
 * saveCache swallows failures.
 */
package com.bratetix.commonbase.cache;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.bratetix.commonbase.config.CacheKeys;

import java.io.Serializable;

import lib.util.StringUtil;

public class ShareCache implements Serializable {
    /**
     * Gson maps JSON keys to these exact field names, uppercase ones included, so renaming a field
     * loses whatever was stored under it.
     */
    public boolean useWx; // 是否启用 该三方平台分享
    public String WEIXIN_APP_ID;
    public String WEIXIN_APP_sec;

    public boolean useQQ; // 是否启用 该三方平台分享
    public String QQ_APP_ID;
    public String QQ_APP_sec;

    public boolean useSina; // 是否启用 该三方平台分享
    public String SINA_APP_ID;
    public String SINA_APP_sec;
    public String SINA_REDICT_URL;

    public static ShareCache getCache(Application application) {
        SharedPreferences save = application.getSharedPreferences(CacheKeys.SHARE_KEY_CACHE, Context.MODE_PRIVATE);
        String setting = save.getString(CacheKeys.SHARE_KEY_CACHE, "");
        if (StringUtil.isEmpty(setting)) {
            return new ShareCache();
        }

        try {
            Gson gson = new Gson();
            return gson.fromJson(setting, ShareCache.class);
        } catch (Exception e) {
            return new ShareCache();
        }
    }

    public static void saveCache(Application application, ShareCache cache) {
        SharedPreferences save = application.getSharedPreferences(CacheKeys.SHARE_KEY_CACHE, Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = save.edit();
            Gson gson = new Gson();
            String json = gson.toJson(cache);

            editor.putString(CacheKeys.SHARE_KEY_CACHE, json);
            editor.commit();
        } catch (Exception e) {
        }
    }

}

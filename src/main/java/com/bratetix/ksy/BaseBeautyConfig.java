/*
 * Holds the basic beauty levels and the mirror flag, and serves them through the BeautyConfigImp
 * getters. saveBaseBeautyConfig writes the values as one Gson JSON string into private
 * SharedPreferences. getBaseBeautyConfig reads that string back into this instance. Both methods
 * use the same preferences file name and key, so they must stay equal.
 */
package com.bratetix.ksy;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class BaseBeautyConfig extends BeautyConfigImp {
    /**
     * Read by BeautyController, which passes it to setFrontCameraMirror.
     */
    public boolean mMirrorPush = false;
    /**
     * Levels are kept on a 0–100 scale. BeautyController converts them into filter ratios.
     */
    public float nowGrind = 70.0f;   //磨皮
    public float nowWhite = 60.0f;   //美白
    public float nowRed = 35.0f;   //红润


    @Override
    public float getBaseGrind() {
        return nowGrind;
    }

    @Override
    public float getBaseWhite() {
        return nowWhite;
    }

    @Override
    public float getBaseRed() {
        return nowRed;
    }

    public void saveBaseBeautyConfig(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "BEAUTYCONFIG_BASE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Copying into a fresh instance means any other field Gson would serialize is saved at its
        // default value rather than this object's.
        BaseBeautyConfig cache = new BaseBeautyConfig();
        cache.nowGrind = this.nowGrind;
        cache.nowRed = this.nowRed;
        cache.nowWhite = this.nowWhite;
        cache.mMirrorPush = this.mMirrorPush;
        try {
            String cacheStr = new Gson().toJson(cache);
            // If serialization throws, the key keeps its old value, yet commit still runs.
            editor.putString("BEAUTYCONFIG_BASE", cacheStr);
        } catch (Exception e) {
        }
        // commit writes synchronously before returning.
        editor.commit();
    }

    public void getBaseBeautyConfig(Context context) {
        BaseBeautyConfig cache = new BaseBeautyConfig();
        SharedPreferences sp = context.getSharedPreferences(
                "BEAUTYCONFIG_BASE", Context.MODE_PRIVATE);
        // With nothing stored, the default is an empty string, for which Gson's fromJson returns
        // null. The null check then leaves the current fields untouched.
        String cacheStr = sp.getString("BEAUTYCONFIG_BASE", "");
        try {
            // If parsing throws, cache stays the freshly built instance. The fields are then reset
            // to the defaults 70, 60, 35 and false.
            cache = new Gson().fromJson(cacheStr, BaseBeautyConfig.class);
        } catch (Exception e) {
        }
        if (cache != null) {
            this.nowGrind = cache.nowGrind;
            this.nowRed = cache.nowRed;
            this.nowWhite = cache.nowWhite;
            this.mMirrorPush = cache.mMirrorPush;
        }
    }
}

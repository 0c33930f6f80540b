/*
 * Stores push-stream video settings (width, frame rate, three bitrate levels and key-frame
 * interval) as JSON under the key PUSHPARAMCACHE in a private SharedPreferences file of that name.
 * The field initializers give the defaults, and Gson keeps them for keys absent from the stored
 * JSON because the class has an implicit no-argument constructor. The string setters parse server
 * text and fall back to the same defaults when parsing fails; getCache loads the object and
 * saveCache writes all of it back.
 */
package com.bratetix.commonapp.cache.pushvideo;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.io.Serializable;

import lib.util.StringUtil;

public class PushParamCache  implements Serializable {

    public int push_video_w = 640;  //分辨率
    public int push_video_fps = 15;  //帧率
    /**
     * The three bitrate levels are independent fields; nothing here keeps them in the order l, m,
     * h.
     */
    public int push_video_KBitrate_l = 650;  //码率
    public int push_video_KBitrate_m = 800;
    public int push_video_KBitrate_h = 950;
    public float push_video_IFrame = 1;  //关键帧时长

    public static PushParamCache getCache(Application app) {
        SharedPreferences sp = app.getSharedPreferences("PUSHPARAMCACHE", Context.MODE_PRIVATE);
        String result = sp.getString("PUSHPARAMCACHE", "");
        if (StringUtil.isEmpty(result)) {
            return new PushParamCache();
        }
        try {
            Gson gson = new Gson();
            // Malformed JSON falls back to a default instance instead of propagating the
            // exception.
            return gson.fromJson(result, PushParamCache.class);
        } catch (Exception e) {
            return new PushParamCache();
        }
    }

    public static void saveCache(Application app, PushParamCache obj) {
        SharedPreferences sp = app.getSharedPreferences("PUSHPARAMCACHE", Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor ed = sp.edit();
            Gson gson = new Gson();
            String str = gson.toJson(obj);
            ed.putString("PUSHPARAMCACHE", str);
            // Exceptions are swallowed and commit's result is ignored, so a failed save goes
            // unnoticed by callers.
            ed.commit();
        } catch (Exception e) {
        }
    }

    public void setPush_video_w(String push_video_w_str) {
        try {
            // Integer.valueOf throws on null or on non-integer text such as "640p", which restores
            // 640; zero or negative numbers parse fine and are stored as given.
            this.push_video_w =Integer.valueOf(push_video_w_str)  ;
        }catch (Exception e){
            this.push_video_w = 640  ;
        }
    }

    public void setPush_video_fps(String push_video_fps_str) {
        try {
            this.push_video_fps =Integer.valueOf(push_video_fps_str)  ;
        }catch (Exception e){
            this.push_video_fps = 15  ;
        }
    }

    /**
     * Same pattern as the width setter: only a parse failure restores the default, 650 here.
     */
    public void setPush_video_KBitrate_l(String push_video_kbitrate_l_str) {
        try {
            this.push_video_KBitrate_l =Integer.valueOf(push_video_kbitrate_l_str)  ;
        }catch (Exception e){
            this.push_video_KBitrate_l = 650 ;
        }
    }

    public void setPush_video_KBitrate_m(String push_video_kbitrate_m_str) {
        try {
            this.push_video_KBitrate_m =Integer.valueOf(push_video_kbitrate_m_str)  ;
        }catch (Exception e){
            this.push_video_KBitrate_m = 800 ;
        }
    }

    public void setPush_video_KBitrate_h(String push_video_kbitrate_h_str) {
        try {
            this.push_video_KBitrate_h =Integer.valueOf(push_video_kbitrate_h_str)  ;
        }catch (Exception e){
            this.push_video_KBitrate_h =950 ;
        }
    }

    public void setPush_video_IFrame(float push_video_iframe_f) {
        try {
            this.push_video_IFrame =Float.valueOf(push_video_iframe_f)  ;
        }catch (Exception e){
            this.push_video_IFrame =1 ;
        }
    }
}

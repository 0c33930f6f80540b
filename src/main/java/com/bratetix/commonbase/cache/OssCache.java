/*
 * Upload settings held as one Gson JSON string in a private SharedPreferences file, with
 * CacheKeys.OSS_CACHE naming both the file and the entry. getCache falls back to a new default
 * object when nothing is stored or parsing throws. saveCache overwrites the entry and swallows any
 * exception, which keeps the earlier value.
 */
package com.bratetix.commonbase.cache;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.bratetix.commonbase.config.CacheKeys;

import java.io.Serializable;

import lib.util.StringUtil;

public class OssCache implements Serializable {
    public static final String VIDEO_UPLOAD_TYPE_ALIYUN = "aliyun";
    public static final String VIDEO_UPLOAD_TYPE_API = "api";
    //    上传类型有两种 aliyun 阿里云方式上传 ， 其他字串是接口上传
    public String upload_file_type;

    public String upload_file_api_address;

    public String upload_file_aliyun_access_id;
    public String upload_file_aliyun_access_key;
    public String upload_file_aliyun_oss_name;
    public String upload_file_aliyun_oss_domain;
    /**
     * Gson uses the implicit no-argument constructor, so this default also survives in parsed
     * objects whose JSON lacks the field; renaming any field drops its stored value.
     */
    public String upload_file_aliyun_filedir = "static_data/uploaddata/photo/";


    public static OssCache getCache(Application application) {
        SharedPreferences save = application.getSharedPreferences(CacheKeys.OSS_CACHE, Context.MODE_PRIVATE);
        String content = save.getString(CacheKeys.OSS_CACHE, "");
        if (StringUtil.isEmpty(content)) {
            return new OssCache();
        }

        try {
            Gson gson = new Gson();
            return gson.fromJson(content, OssCache.class);
        } catch (Exception e) {
            return new OssCache();
        }
    }

    public static void saveCache(Application application, OssCache cache) {
        SharedPreferences save = application.getSharedPreferences(CacheKeys.OSS_CACHE, Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = save.edit();
            Gson gson = new Gson();
            String json = gson.toJson(cache);
            editor.putString(CacheKeys.OSS_CACHE, json);
            // commit writes synchronously on the calling thread; its boolean result is ignored.
            editor.commit();
        } catch (Exception e) {

        }
    }

}

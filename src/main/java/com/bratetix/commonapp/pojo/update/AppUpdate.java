/*
 * Describes an available app update with its version, notes, mandatory flag and download links.
 */
package com.bratetix.commonapp.pojo.update;

import android.text.TextUtils;

import com.bratetix.commonapp.pojo.ResponseResult;

import lib.util.StringUtil;

public class AppUpdate extends ResponseResult {
    public String version;
    public String android_update_info;
    public String version_must;
    public String url;
    public String weburl;
    public String isapk;

    /**
     * When weburl is empty it is overwritten with url, so after this call weburl equals url and
     * isApk takes its url-equals-weburl branch.
     */
    public String getWebUrl() {
        if (TextUtils.isEmpty(weburl)) {
            weburl = url;
        }
        return weburl;
    }

    public boolean isForceUpdate() {
        if ("1".equals(version_must)) {
            return true;
        }
        return false;
    }

    public boolean isApk() {
        if (StringUtil.isEmpty(url)) {
            if ("1".equals(isapk)) {
                return true;
            }
            return true;
        }
        // This branch is the only path that can return false: a url that matches weburl and has no
        // "." is reported as not an APK.
        if (url.equals(weburl)) {
            return url.contains(".");
        }

        if ("1".equals(isapk)) {
            return true;
        }
        return true;
    }
}

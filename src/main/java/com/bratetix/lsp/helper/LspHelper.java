/*
 * Makes and registers the WeChat opensdk api that sign-in and share use. init ignores its key and
 * channel arguments, creates one api and drops it, so registration is its only lasting effect.
 * SdkLoginHelper and ShareHelper each call createWeixinApi to get their own instance.
 */
package com.bratetix.lsp.helper;

import android.app.Application;
import android.content.Context;

import com.bratetix.commonbase.cache.ShareCache;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import lib.util.StringUtil;

/**
 * Entry to sign-in, share and pay (lsp); App calls init on a background thread at start.
 * The QQ and Weibo SDKs are not in this build, so sign-in and share answer "not installed" for them; WeChat answers through its opensdk.
 */
public class LspHelper {

    /**
     * appKey and channel are the sign-in/share service's app key and channel, used only by the QQ and Weibo services;
     * WeChat knows only the appid in ShareCache, so here the app is only registered with WeChat.
     */
    public static void init(Context context, String appKey, String channel) {
        createWeixinApi(context);
    }

    /**
     * Makes a WeChat api; when ShareCache holds a WeChat appid, registers it with WeChat (without WeChat installed the registration fails, which doesn't change the result).
     */
    public static IWXAPI createWeixinApi(Context context) {
        // Uses the application context so the api never holds on to an Activity.
        Application application = (Application) context.getApplicationContext();
        String appId = ShareCache.getCache(application).WEIXIN_APP_ID;
        // The third argument turns on opensdk's signature check.
        IWXAPI api = WXAPIFactory.createWXAPI(application, appId, true);
        // A null or empty appid skips registration, but an api is still returned; the result is
        // never null.
        if (!StringUtil.isEmpty(appId)) {
            api.registerApp(appId);
        }
        return api;
    }
}

package com.bratetix.tbs.js;

import android.webkit.JavascriptInterface;

import com.bratetix.commonbase.web.WebGameListener;

/**
 * 网页 JS 调原生的桥，由 WebView.setupWebView 以给定的名字（如 "liveapp"）注册给页面，
 * 页面里 window.liveapp.xxx(...) 调到这里，再转给 WebGameListener。
 * 这些方法在 JS 桥的线程上被调用，监听方要改界面需自己切到主线程。
 */
public class JsBridge {

    private WebGameListener listener;

    public JsBridge(WebGameListener listener) {
        this.listener = listener;
    }

    /**
     * 页面只给出分享链接
     */
    @JavascriptInterface
    public void getShareUrlFromWeb(String url) {
        listener.onGetShareUrlFromWeb(url);
    }

    /**
     * 页面给出分享链接、标题、描述
     */
    @JavascriptInterface
    public void getShareUrlFromWeb(String url, String shareTitle, String shareDes) {
        listener.onGetShareUrlFromWeb(url, shareTitle, shareDes);
    }

    @JavascriptInterface
    public void webGameLoadComplete() {
        listener.onWebGameLoadComplete();
    }

    @JavascriptInterface
    public void webGameCallSendGift(String info) {
        listener.onWebGameCallSendGift(info);
    }

    @JavascriptInterface
    public void webGameCallShowGift(String id, String count) {
        listener.onWebGameCallShowGift(id, count);
    }

    @JavascriptInterface
    public void webGameRefreshBalance(String params) {
        listener.onWebGameRefreshBalance(params);
    }
}

package com.bratetix.tbs.js;

import android.webkit.JavascriptInterface;

import com.bratetix.commonbase.web.WebGameListener;

/**
 * Bridge from a page's JS to the app, registered by WebView.setupWebView under a given name (such as "liveapp");
 * window.liveapp.xxx(...) in the page comes here and goes on to WebGameListener.
 * These methods are called on the JS bridge's thread; a listener that changes the screen must go to the main thread itself.
 */
public class JsBridge {

    private WebGameListener listener;

    public JsBridge(WebGameListener listener) {
        this.listener = listener;
    }

    /**
     * The page gives only the share link
     */
    @JavascriptInterface
    public void getShareUrlFromWeb(String url) {
        listener.onGetShareUrlFromWeb(url);
    }

    /**
     * The page gives the share link, title and description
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

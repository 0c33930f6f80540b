package com.bratetix.tbs.listener;

/**
 * 网页加载进度的回调，按需覆盖。
 */
public class WebViewListener {

    public void onPageStarted() {
    }

    /**
     * 页面加载完成。
     */
    public void onPageLoaded() {
    }

    public void onReceivedTitle(String title) {
    }
}

package com.bratetix.tbs.listener;

/**
 * Callbacks of the page's loading progress; override as needed.
 */
public class WebViewListener {

    public void onPageStarted() {
    }

    /**
     * The page has loaded.
     */
    public void onPageLoaded() {
    }

    public void onReceivedTitle(String title) {
    }
}

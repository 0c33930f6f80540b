/*
 * Callbacks for events from a web game page: share data, load completion, gift send and show
 * requests, and balance refresh; BaseActivity gives each an empty body.
 */
package com.bratetix.commonbase.web;

public interface WebGameListener {
    void onGetShareUrlFromWeb(String url);
    void onGetShareUrlFromWeb(String url,String shareTitle,String shareDes);
    void onWebGameLoadComplete();
    void onWebGameCallSendGift(String info);
    void onWebGameCallShowGift(String id,String count);
    void onWebGameRefreshBalance(String params);
}

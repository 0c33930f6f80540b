package com.bratetix.tbs;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * Start-up of the web core, called by App on a background thread at start.
 * The X5 core can't load in this build (TBS falls back to the system WebView without a core anyway), so pages all run on the system WebView,
 * and this only makes the system WebView's cookie store ahead of time, so the first page doesn't wait for it.
 */
public class X5Init {

    public static void initX5(Context context) {
        CookieManager.getInstance().setAcceptCookie(true);
    }
}

/*
 * Adds a stored WebGameListener to the base link check; the link handling itself is inherited from
 * UrlCheckHelper.
 */
package com.bratetix.commonapp.module.js;

import android.app.Activity;

import com.bratetix.commonbase.web.WebGameListener;
import com.bratetix.tbs.js.UrlCheckHelper;

/**
 * The app's link check for its web pages: http(s) pages stay in the WebView, other schemes go to
 * the app that handles them (UrlCheckHelper). The page's host (screen, dialog or room view) is
 * kept as the WebGameListener that the page's JS bridge also reports to.
 */
public class UrlInterceptor extends UrlCheckHelper {

    /**
     * Protected so subclasses can report page events to the host.
     */
    protected WebGameListener listener;

    /**
     * The activity goes to the base class, and the listener is kept here.
     */
    public UrlInterceptor(Activity activity, WebGameListener listener) {
        super(activity);
        this.listener = listener;
    }
}

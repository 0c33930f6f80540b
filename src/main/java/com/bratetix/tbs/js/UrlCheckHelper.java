package com.bratetix.tbs.js;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Links opened in a page come here first: http and https stay in the page (false);
 * other schemes (tel:, weixin://, alipays:// ...) go to a system app that can open them and are not loaded in the page (true).
 * Subclasses override handleUrl to catch the app's own links.
 */
public class UrlCheckHelper {

    protected Activity activity;

    public UrlCheckHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean handleUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null || scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")
                || scheme.equalsIgnoreCase("about") || scheme.equalsIgnoreCase("data")
                || scheme.equalsIgnoreCase("file") || scheme.equalsIgnoreCase("javascript")) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // no app can open it: neither open it nor load it in the page
        }
        return true;
    }
}

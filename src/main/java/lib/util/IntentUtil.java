/*
 * Builds a view intent for a URL string, and the system picks the app that handles its scheme.
 */
package lib.util;

import android.content.Intent;
import android.net.Uri;

/**
 * Common intents.
 */
public class IntentUtil {

    /**
     * Intent that opens url in another app (the browser, or the app for its scheme).
     */
    public static Intent getBrowserIntent(String url) {
        // Uri.parse does not check the string, so a malformed url only shows up when the intent is
        // started.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }
}

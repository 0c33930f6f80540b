/*
 * Stores the Activity given to the constructor. initSdk, release and onActivityResult have empty
 * bodies, so calling them has no effect.
 */
package com.bratetix.facebooklogin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

public class FacebookLoginHelper {
    private Activity activity;

    public FacebookLoginHelper(Activity activity) {
        this.activity = activity;
    }

    public static void initSdk(Application application) {
    }

    public void release() {
    }

    public void onActivityResult(int request, int result, Intent data) {
    }
}

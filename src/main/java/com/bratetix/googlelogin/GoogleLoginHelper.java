/*
 * Stores the Activity given to the constructor. onSignInResult and onActivityResult have empty
 * bodies and do nothing when called.
 */
package com.bratetix.googlelogin;

import android.app.Activity;
import android.content.Intent;

public class GoogleLoginHelper {

    private Activity activity;

    public GoogleLoginHelper(Activity activity) {
        this.activity = activity;
    }

    public void onSignInResult(int requestCode) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}

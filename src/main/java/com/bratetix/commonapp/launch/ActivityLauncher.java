/*
 * Single-method callback taking a calling activity and an intent to launch.
 */
package com.bratetix.commonapp.launch;

import android.app.Activity;
import android.content.Intent;

public interface ActivityLauncher {
    void launch(Activity activity, Intent intent);
}

/*
 * Tinker's DefaultPatchListener implements onPatchReceived to check a patch before applying it;
 * this stub has no such method.
 */
package com.tencent.tinker.lib.listener;

import android.content.Context;

/**
 * Stand-in for Tinker's DefaultPatchListener (tinker-android-lib 1.9.x, not served), the base of
 * Bugly's TinkerPatchListener.
 */
public class DefaultPatchListener implements PatchListener {
    protected final Context context;

    public DefaultPatchListener(Context context) {
        this.context = context;
    }
}

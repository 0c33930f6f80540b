package com.tencent.tinker.lib.reporter;

import android.content.Context;

/**
 * Stand-in for Tinker's DefaultPatchReporter (tinker-android-lib 1.9.x, not served), the base of
 * Bugly's TinkerPatchReporter.
 */
public class DefaultPatchReporter implements PatchReporter {
    protected final Context context;

    public DefaultPatchReporter(Context context) {
        this.context = context;
    }
}

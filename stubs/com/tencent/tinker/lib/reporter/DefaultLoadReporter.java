package com.tencent.tinker.lib.reporter;

import android.content.Context;

import com.tencent.tinker.lib.util.TinkerLog;

import java.io.File;

/**
 * Stand-in for Tinker's DefaultLoadReporter (tinker-android-lib 1.9.x, not served), the base of
 * Bugly's TinkerLoadReporter: logs the loader's result.
 */
public class DefaultLoadReporter implements LoadReporter {
    private static final String TAG = "Tinker.DefaultLoadReporter";
    protected final Context context;

    public DefaultLoadReporter(Context context) {
        this.context = context;
    }

    @Override
    public void onLoadResult(File patchDirectory, int loadCode, long cost) {
        // Only logs the result; Tinker's own also acts on some load codes.
        TinkerLog.i(TAG, "patch loadReporter onLoadResult: patch load result, path:%s, code: %d, cost: %dms",
                patchDirectory.getAbsolutePath(), loadCode, cost);
    }
}

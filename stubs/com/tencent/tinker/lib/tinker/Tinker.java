package com.tencent.tinker.lib.tinker;

import android.content.Context;
import android.content.Intent;

import com.tencent.tinker.lib.reporter.LoadReporter;

import java.io.File;

/**
 * Stand-in for Tinker's Tinker (tinker-android-lib 1.9.x, not served): the process's patch state,
 * read from the loader's result when Bugly installs it.
 */
public class Tinker {
    private static final String INTENT_RETURN_CODE = "intent_return_code";
    private static final int ERROR_LOAD_OK = 0;
    private static final int ERROR_LOAD_GET_INTENT_FAIL = -10000;
    private static Tinker instance;

    private final File patchDirectory;
    private boolean tinkerLoaded;

    private Tinker(Context context) {
        patchDirectory = new File(context.getApplicationInfo().dataDir, "tinker");
    }

    public static synchronized Tinker with(Context context) {
        if (instance == null) {
            instance = new Tinker(context);
        }
        return instance;
    }

    /**
     * Only the return code is read, and the cost reported is always 0; Tinker's own reads the
     * loader's full result, including the cost time it measured.
     */
    void install(Intent tinkerResultIntent, LoadReporter loadReporter) {
        int loadCode = tinkerResultIntent == null ? ERROR_LOAD_GET_INTENT_FAIL
                : tinkerResultIntent.getIntExtra(INTENT_RETURN_CODE, ERROR_LOAD_GET_INTENT_FAIL);
        tinkerLoaded = loadCode == ERROR_LOAD_OK;
        loadReporter.onLoadResult(patchDirectory, loadCode, 0);
    }

    public boolean isTinkerLoaded() {
        return tinkerLoaded;
    }
}

package com.tencent.tinker.lib.reporter;

import java.io.File;

/**
 * Stand-in for Tinker's LoadReporter (tinker-android-lib 1.9.x, not served): told the loader's
 * result when Tinker is installed.
 */
public interface LoadReporter {
    /**
     * Tinker's LoadReporter declares more callbacks, such as onLoadException; this stub has only
     * this one.
     */
    void onLoadResult(File patchDirectory, int loadCode, long cost);
}

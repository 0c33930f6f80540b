package com.tencent.tinker.lib.util;

import android.content.Context;

/**
 * Stand-in for Tinker's UpgradePatchRetry (tinker-android-lib 1.9.x, not served): retries a patch
 * whose applying was interrupted. Nothing applies patches here, so there is never one to retry.
 */
public class UpgradePatchRetry {
    private static UpgradePatchRetry instance;
    private boolean isRetryEnable;

    public static synchronized UpgradePatchRetry getInstance(Context context) {
        if (instance == null) {
            instance = new UpgradePatchRetry();
        }
        return instance;
    }

    public void setRetryEnable(boolean retryEnable) {
        isRetryEnable = retryEnable;
    }

    /**
     * Returns whether an interrupted patch was applied again.
     */
    public boolean onPatchRetryLoad() {
        return false;
    }
}

package com.tencent.tinker.lib.service;

import java.io.Serializable;

/**
 * Stand-in for Tinker's PatchResult (tinker-android-lib 1.9.x, not served): the outcome of
 * applying a patch, as the result service receives it.
 */
public class PatchResult implements Serializable {
    /**
     * Tinker's PatchResult also carries the cost time, the patch version and any exception.
     */
    public boolean isSuccess;
    public String rawPatchFilePath;

    @Override
    public String toString() {
        return "PatchResult{isSuccess=" + isSuccess + ", rawPatchFilePath=" + rawPatchFilePath + "}";
    }
}

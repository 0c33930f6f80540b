package com.tencent.tinker.lib.reporter;

/**
 * Stand-in for Tinker's PatchReporter (tinker-android-lib 1.9.x, not served): the reporter of
 * patch applying, handed to Tinker at install. Nothing applies patches here, so it is never told
 * anything.
 */
public interface PatchReporter {
}

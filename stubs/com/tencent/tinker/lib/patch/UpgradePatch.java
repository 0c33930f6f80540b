package com.tencent.tinker.lib.patch;

/**
 * Stand-in for Tinker's UpgradePatch (tinker-android-lib 1.9.x, not served), the processor Bugly
 * installs Tinker with.
 */
public class UpgradePatch extends AbstractPatch {
}

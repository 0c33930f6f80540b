package com.tencent.tinker.lib.listener;

/**
 * Stand-in for Tinker's PatchListener (tinker-android-lib 1.9.x, not served): checks a received
 * patch before it is applied. Nothing receives patches here.
 */
public interface PatchListener {
}

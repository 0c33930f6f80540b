package com.tencent.tinker.lib.patch;

/**
 * Stand-in for Tinker's AbstractPatch (tinker-android-lib 1.9.x, not served): the patch processor
 * handed to Tinker at install. Nothing applies patches here.
 */
public abstract class AbstractPatch {
}

/*
 * LauncherActivity moves on with either status value; it does not branch on FAILED or SUCCESS.
 */
package com.bratetix.commonapp.module.launcher.welcome;

import java.io.Serializable;

/**
 * Result of a welcome image refresh: SUCCESS when the images were stored in WelcomeImgCache.
 */
public class WelcomeEvent implements Serializable {
    public static final int FAILED = 0;
    public static final int SUCCESS = 1;
    public int status;
}

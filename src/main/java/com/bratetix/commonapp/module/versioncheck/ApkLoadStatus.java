/*
 * Single-field serializable event; progress is a plain int that this class never checks.
 */
package com.bratetix.commonapp.module.versioncheck;

import java.io.Serializable;

/**
 * Download progress of the update apk, in percent (0-100).
 */
public class ApkLoadStatus implements Serializable {
    public int progress;
}

/*
 * Subscribers match on this exact class, so it stays apart from the login packages' BitmapData
 * events of the same name.
 */
package com.bratetix.commonapp.module.launcher.welcome;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Carries the decoded splash image from the worker thread to the main thread over EventBus.
 */
public class BitmapData implements Serializable {
    public Bitmap bitmap;
}

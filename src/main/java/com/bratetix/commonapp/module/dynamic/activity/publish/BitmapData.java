package com.bratetix.commonapp.module.dynamic.activity.publish;

import android.graphics.Bitmap;

/**
 * 把子线程取出的视频封面送回主线程。
 */
public class BitmapData {
    public Bitmap bitmap;
}

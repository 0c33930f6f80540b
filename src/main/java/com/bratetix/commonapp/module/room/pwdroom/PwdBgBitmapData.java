package com.bratetix.commonapp.module.room.pwdroom;

import android.graphics.Bitmap;

/**
 * 密码分享卡片的背景图，后台解码后发到主线程显示。
 */
public class PwdBgBitmapData {
    public Bitmap bitmap;
}

package com.bratetix.commonapp.module.room.extra;

/**
 * 房间背景图在子线程解码完成，通知主线程显示。
 */
public class ScreenBgBitmapData {
}

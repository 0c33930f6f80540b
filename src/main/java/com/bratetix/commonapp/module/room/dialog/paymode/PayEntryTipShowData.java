package com.bratetix.commonapp.module.room.dialog.paymode;

/**
 * 请求在主线程弹出付费房间进入提示。
 */
public class PayEntryTipShowData {
}

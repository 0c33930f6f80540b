package com.bratetix.commonapp.module.room.extra;

/**
 * 需要弹窗提示的系统消息。
 */
public class SysInfoData {
    public String tip;
}

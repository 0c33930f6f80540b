package com.bratetix.commonapp.module.room.extra;

/**
 * 离线榜开关的结果，请求失败时 isLxgbOn 已改回原来的状态。
 */
public class LxgbResultData {
    public boolean isLxgbOn;
}

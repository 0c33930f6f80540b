package com.bratetix.commonapp.module.room.extra;

/**
 * PK倒计时结束：isStartTime 为PK阶段结束，isEndTime 为惩罚阶段结束。
 */
public class PkTimeDownData {
    public boolean isStartTime;
    public boolean isEndTime;
}

package com.bratetix.commonapp.module.room.extra;

/**
 * PK阶段结束（进入惩罚阶段），主线程收到后显示胜负。
 */
public class PkEndData {
}

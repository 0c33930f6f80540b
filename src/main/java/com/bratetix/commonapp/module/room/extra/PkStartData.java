package com.bratetix.commonapp.module.room.extra;

/**
 * 本房间的PK开始了，主线程收到后切换PK状态。
 */
public class PkStartData {
}

package com.bratetix.commonapp.module.room.extra;

/**
 * PK比分有变化，主线程收到后刷新比分条。
 */
public class PkValueData {
}

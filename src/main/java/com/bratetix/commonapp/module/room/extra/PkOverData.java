package com.bratetix.commonapp.module.room.extra;

/**
 * PK整个结束，主线程收到后收起PK界面。
 */
public class PkOverData {
}

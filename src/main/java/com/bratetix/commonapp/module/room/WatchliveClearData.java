package com.bratetix.commonapp.module.room;

/**
 * 观看页初始化完成（或关闭）时发出，入口页收到后关闭自己。
 */
public class WatchliveClearData {
}

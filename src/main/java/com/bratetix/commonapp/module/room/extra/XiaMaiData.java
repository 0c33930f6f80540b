package com.bratetix.commonapp.module.room.extra;

/**
 * 连麦的观众下麦，主线程收到后结束连麦。
 */
public class XiaMaiData {
}

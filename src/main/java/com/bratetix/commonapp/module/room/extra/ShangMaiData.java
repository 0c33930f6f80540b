package com.bratetix.commonapp.module.room.extra;

/**
 * 有观众上麦，主线程收到后开启连麦。
 */
public class ShangMaiData {
}

package com.bratetix.commonapp.module.room.extra;

/**
 * 有人点赞，主线程收到后飘一个爱心。
 */
public class DianZanData {
}

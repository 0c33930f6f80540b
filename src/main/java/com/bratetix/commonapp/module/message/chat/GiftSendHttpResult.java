package com.bratetix.commonapp.module.message.chat;

/**
 * 通过 HTTP 赠送礼物的结果，RoomRequestHelper.sendGift 发出。
 */
public class GiftSendHttpResult {
    public boolean success;
}

/*
 * Holds a single public flag, success, which stays false until the request result sets it.
 */
package com.bratetix.commonapp.module.message.chat;

/**
 * Result of giving a gift over HTTP, posted by RoomRequestHelper.sendGift.
 */
public class GiftSendHttpResult {
    public boolean success;
}

/*
 * Extends ResponseResult with one extra field, balance, kept as a string.
 */
package com.bratetix.commonapp.pojo.gift;

import com.bratetix.commonapp.pojo.ResponseResult;

public class SendGiftHttpResponse extends ResponseResult {
    public String balance;
}

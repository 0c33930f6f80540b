/*
 * Extends ResponseResult with withdrawal details: remaining and count values, gift info, integer
 * limits and amounts, and a tax rate kept as a string.
 */
package com.bratetix.commonapp.pojo.shouyi;

import com.bratetix.commonapp.pojo.ResponseResult;

public class WithDrawInfoResponse extends ResponseResult {
    public String remain;
    public String count;
    public GiftInfo giftinfo;
    public int JF_TIXIAN;
    public int XNB_TI_MAX;
    public int XNB_TI_MIN;
    public String tixian_gift_count1;
    public String last_tixian_count1;
    public String tixian_money;

    public String tax_rate;
}

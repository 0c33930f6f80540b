/*
 * A flat set of figures, all strings with no nested lists, so each one must be parsed before
 * arithmetic or comparison.
 */
package com.bratetix.commonapp.pojo.shouyi;

import com.bratetix.commonapp.pojo.ResponseResult;

/**
 * Details of game and promotion income; every value comes as a string.
 */
public class PointDetailResponse extends ResponseResult {
    public String total;//game income
    public String choushui;//commission
    public String gailv;//odds
    public String taifei;//table fee
    public String xingtan_tixian;//promotion income that can be withdrawn
    public String xingtan_chongzhi;//promotion income from recharges
    /**
     * These two are counts of people, unlike the money figures above.
     */
    public String invite_friends;//friends invited
    public String charge_friends;//friends who recharged
}

/*
 * Holds one earnings record row; the two checks classify a row by comparing giftid against fixed
 * codes.
 */
package com.bratetix.commonapp.pojo.shouyi;

import java.io.Serializable;

public class TuiGuangShouyiRecordItem implements Serializable {
    public String usernumber;
    public String shouyi;
    public String nickname;
    public String money;
    public String date;
    public String userid;
    public String giftid;

    public boolean isTiXian() {
        return "721".equals(giftid);
    }

    public boolean isChongZhi() {
        return "722".equals(giftid);
    }

}

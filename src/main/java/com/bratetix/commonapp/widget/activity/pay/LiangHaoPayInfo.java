/*
 * Serializable order; PayChooseActivity cuts the number out of paytype after the first underscore,
 * so "number_8888" shows 8888.
 */
package com.bratetix.commonapp.widget.activity.pay;

import java.io.Serializable;

/**
 * Number order handed to the pay choice screen (PAYTYPE 3); paytype is "number_" + the number and
 * chooseuserid the user number it is bought for.
 */
public class LiangHaoPayInfo implements Serializable {
    public String alipaytype;
    public String wxpaytype;
    public String paytype;
    public String chooseuserid;
    public String price;
}

/*
 * Serializable order object with every field kept as text; PayChooseActivity takes its two
 * pay-type strings and its price for the screen.
 */
package com.bratetix.commonapp.widget.activity.pay;

import java.io.Serializable;

/**
 * Room advert slot order handed to the pay choice screen (PAYTYPE 4): the advert, the anchor, the
 * pay channel types and the price.
 */
public class LQAdvPayInfo implements Serializable {
    public String alipaytype;
    public String wxpaytype;
    public String lqadvid;
    public String zhuboid;
    public String price;
}

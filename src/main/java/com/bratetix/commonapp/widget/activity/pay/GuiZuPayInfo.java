/*
 * Serializable nobility order; PayChooseActivity copies its two pay-type strings and its price
 * into the order it shows.
 */
package com.bratetix.commonapp.widget.activity.pay;

import java.io.Serializable;

/**
 * Nobility order handed to the pay choice screen (PAYTYPE 0): the tier id and its price.
 */
public class GuiZuPayInfo implements Serializable {
    public String alipaytype;
    public String wxpaytype;
    public String guizuid;
    public String price;
}

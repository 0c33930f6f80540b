/*
 * Serializable charge order whose two pay-type strings decide which channels are offered;
 * needAliPay and needWxPay share one rule through isOn.
 */
package com.bratetix.commonapp.widget.activity.pay;

import java.io.Serializable;

/**
 * Charge order handed to the pay choice screen (PAYTYPE 2): the pay types the server allows on
 * Android and the amount to charge.
 */
public class ChargePayInfo implements Serializable {
    public String alipaytype;
    public String wxpaytype;
    public String price;

    /**
     * Available when the server offers Alipay; empty or "0" means off
     */
    public boolean needAliPay() {
        return isOn(alipaytype);
    }

    public boolean needWxPay() {
        return isOn(wxpaytype);
    }

    private static boolean isOn(String type) {
        // For example, null and "0" give false, while any other non-empty text such as "1" gives
        // true.
        return type != null && type.length() > 0 && !"0".equals(type);
    }
}

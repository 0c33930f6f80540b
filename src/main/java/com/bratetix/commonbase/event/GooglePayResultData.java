/*
 * Serializable holder for one finished Google Play purchase, with every detail kept as a public
 * string field.
 */
package com.bratetix.commonbase.event;

import java.io.Serializable;

public class GooglePayResultData implements Serializable {

    /**
     * 购买商品的id
     */
    public String skuId;
    /**
     * 谷歌订单号
     */
    public String orderId;
    /**
     * 购买的时间戳
     */
    public String purchaseTime;
    /**
     * 购买记录的Token
     */
    public String purchaseToken;
    /**
     * 订单数据签名
     */
    public String signatureData;
}

package com.bratetix.commonapp.pojo.shouyi;

import java.io.Serializable;

/**
 * 一条兑换记录；created_at 为秒级时间戳。
 */
public class ExchangeRecordItem implements Serializable {
    public String exchange_amount;
    public String receive_amount;
    public String created_at;
}

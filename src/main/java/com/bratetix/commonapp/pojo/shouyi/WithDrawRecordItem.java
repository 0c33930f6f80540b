package com.bratetix.commonapp.pojo.shouyi;

import java.io.Serializable;

/**
 * 一条提现记录；created_at 为秒级时间戳。
 */
public class WithDrawRecordItem implements Serializable {
    public int status;//0 提现中，1 成功，其他 失败
    public String amount;
    public String created_at;
}

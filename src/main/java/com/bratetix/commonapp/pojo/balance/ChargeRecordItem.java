/*
 * One charge record. isGameMoney reads paytype, not the separate pay_type field, and is true only
 * for exactly "gamemoney"; null gives false.
 */
package com.bratetix.commonapp.pojo.balance;

import java.io.Serializable;

public class ChargeRecordItem implements Serializable {

    public String created_at;
    public String amount;
    public String balanceadd;
    public String pay_platform;
    public String pay_type;
    public String pay_trade_no;
    public int status;
    public String remark;
    public String paytype;

    public boolean isGameMoney() {
        if ("gamemoney".equals(paytype)) {
            return true;
        }
        return false;
    }

}

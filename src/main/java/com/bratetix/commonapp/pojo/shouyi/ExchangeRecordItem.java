/*
 * Serializable record; both amounts and created_at are text that needs parsing, and created_at
 * must be multiplied by 1000 to become milliseconds.
 */
package com.bratetix.commonapp.pojo.shouyi;

import java.io.Serializable;

/**
 * An exchange record; created_at in seconds.
 */
public class ExchangeRecordItem implements Serializable {
    public String exchange_amount;
    public String receive_amount;
    public String created_at;
}

/*
 * Serializable record; status is an int, so 2 and -1 both read as failed.
 */
package com.bratetix.commonapp.pojo.shouyi;

import java.io.Serializable;

/**
 * A withdrawal record; created_at in seconds.
 */
public class WithDrawRecordItem implements Serializable {
    public int status;//0 pending, 1 done, anything else failed
    public String amount;
    public String created_at;
}

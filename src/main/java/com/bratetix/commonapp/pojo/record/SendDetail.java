/*
 * Serializable gift summary that mirrors ReceiveDetail: name and icon only.
 */
package com.bratetix.commonapp.pojo.record;

import java.io.Serializable;

/**
 * The gift of a sent-gift record.
 */
public class SendDetail implements Serializable {

    public String name;
    public String icon;
}

/*
 * Both fields are public and default to 0 and null until the poster of the event sets them.
 */
package com.bratetix.commonapp.module.personalfunc.balance.record.topview;

import com.bratetix.commonapp.pojo.record.RecordTopItem;

import java.io.Serializable;

/**
 * Event posted when a records tab is tapped, carrying its index and its item.
 */
public class ItemSelectData implements Serializable {

    public int position;
    public RecordTopItem item;
}

/*
 * Both fields are public and writable; they stay at 0 and null unless the poster sets them.
 */
package com.bratetix.commonapp.module.message.topview;

import com.bratetix.commonapp.pojo.message.top.MessageTopItem;

import java.io.Serializable;

/**
 * Event posted when a message tab is tapped, carrying its index and its item.
 */
public class ItemSelectData implements Serializable {
    public int position;
    public MessageTopItem item;
}

/*
 * position and item are plain public fields that default to 0 and null until the poster fills them
 * in.
 */
package com.bratetix.commonapp.module.message.contacts.topview;

import com.bratetix.commonapp.pojo.contacts.ContactsTopItem;

import java.io.Serializable;

/**
 * Event posted when a contacts tab is tapped, carrying its index and its item.
 */
public class ItemSelectData implements Serializable {
    public int position;
    public ContactsTopItem item;
}

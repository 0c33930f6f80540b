/*
 * A single public field, items, holds the ContactsTopItem tabs and stays null until the poster
 * sets it.
 */
package com.bratetix.commonapp.module.message.contacts.topview;

import com.bratetix.commonapp.pojo.contacts.ContactsTopItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Event carrying the tabs of the contacts page.
 */
public class ContactsTopData implements Serializable {
    public ArrayList<ContactsTopItem> items;
}

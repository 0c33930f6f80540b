/*
 * Holds one public list of ContactsItem rows; if it is passed on to UserListViewHelper.showList, a
 * null list is treated there as empty.
 */
package com.bratetix.commonapp.module.message.contacts.fragment.contacts;

import com.bratetix.commonapp.pojo.contacts.ContactsItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Event carrying the phone-book contacts that are app users; list is null when loading failed.
 */
public class ContactsListData implements Serializable {
    public ArrayList<ContactsItem> list;
}

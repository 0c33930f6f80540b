/*
 * A single public list of ContactsItem rows; UserListViewHelper.showList treats a null list as an
 * empty one.
 */
package com.bratetix.commonapp.module.message.contacts.fragment.tuijian;

import com.bratetix.commonapp.pojo.contacts.ContactsItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Event carrying the recommended users; list is null when loading failed.
 */
public class TuiJianListData implements Serializable {
    public ArrayList<ContactsItem> list;
}

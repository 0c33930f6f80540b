/*
 * The same list shape serves both contact sources; data holds the ContactsItem entries.
 */
package com.bratetix.commonapp.pojo.contacts;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * Contacts list (recommended users or matched phone contacts).
 */
public class ContactsListResponse extends ResponseResult {

    public ArrayList<ContactsItem> data;
}

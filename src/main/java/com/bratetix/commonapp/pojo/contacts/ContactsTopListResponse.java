/*
 * Wraps the contacts page tabs; the selected flag of each entry starts false.
 */
package com.bratetix.commonapp.pojo.contacts;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * Tab list for the contacts page.
 */
public class ContactsTopListResponse extends ResponseResult {

    public ArrayList<ContactsTopItem> data;
}

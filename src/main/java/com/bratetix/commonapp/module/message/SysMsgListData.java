/*
 * A data holder posted as an event; receivers must test the list for null before reading it.
 */
package com.bratetix.commonapp.module.message;

import com.bratetix.commonapp.pojo.message.SysNewItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of system messages; list is null when the request failed.
 */
public class SysMsgListData implements Serializable {
    public ArrayList<SysNewItem> list;
}

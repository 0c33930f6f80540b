/*
 * items starts null, so readers must null-check it; any selection state lives in the items
 * themselves.
 */
package com.bratetix.commonapp.module.personalfunc.balance.record.topview;

import com.bratetix.commonapp.pojo.record.RecordTopItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Tabs of the records screen, posted as one event; the selected flags come from isDefaultOn.
 */
public class RecordTopData implements Serializable {
    public ArrayList<RecordTopItem> items;
}

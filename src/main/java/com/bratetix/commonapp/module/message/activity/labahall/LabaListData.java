/*
 * An event payload that wraps one list of loudspeaker messages for delivery to a screen.
 */
package com.bratetix.commonapp.module.message.activity.labahall;

import com.bratetix.commonapp.pojo.laba.LaBaItemData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The loudspeaker messages held by the chat connection, newest first.
 */
public class LabaListData implements Serializable {
    public ArrayList<LaBaItemData> list;
}

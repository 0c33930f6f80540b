/*
 * items is one public, mutable list of MessageTopItem tabs that stays null until it is set.
 */
package com.bratetix.commonapp.module.message.topview;

import com.bratetix.commonapp.pojo.message.top.MessageTopItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Event carrying the tabs of the message page.
 */
public class MessageTopData implements Serializable {
    public ArrayList<MessageTopItem> items;
}

/*
 * Posts the whole tab list in one event, so receivers redraw all tabs and their selected state
 * together.
 */
package com.bratetix.commonapp.module.user.friend.topview;

import com.bratetix.commonapp.pojo.user.friend.FriendTopItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Tabs of the fans/follows screen, posted as one event; the selected flags come from isDefaultOn.
 */
public class FriendTopData implements Serializable {
    public ArrayList<FriendTopItem> items;
}

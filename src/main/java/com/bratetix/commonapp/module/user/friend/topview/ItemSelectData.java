/*
 * Event with public fields; position and item describe the same tapped tab and are set together.
 */
package com.bratetix.commonapp.module.user.friend.topview;

import com.bratetix.commonapp.pojo.user.friend.FriendTopItem;

import java.io.Serializable;

/**
 * Event posted when a fans/follows tab is tapped, carrying its index and its item.
 */
public class ItemSelectData implements Serializable {
    public int position;
    public FriendTopItem item;
}

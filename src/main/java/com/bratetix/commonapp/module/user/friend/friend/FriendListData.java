/*
 * Carries one list of FanFavItem rows as a Serializable data object.
 */
package com.bratetix.commonapp.module.user.friend.friend;

import com.bratetix.commonapp.pojo.user.friend.FanFavItem;

import java.io.Serializable;
import java.util.ArrayList;

public class FriendListData implements Serializable {
    public ArrayList<FanFavItem> list;
}

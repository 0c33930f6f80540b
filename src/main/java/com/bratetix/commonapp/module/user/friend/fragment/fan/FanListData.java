/*
 * Carries one page of FanFavItem rows as a Serializable event that FanListFragment subscribes to.
 */
package com.bratetix.commonapp.module.user.friend.fragment.fan;

import com.bratetix.commonapp.pojo.user.friend.FanFavItem;

import java.io.Serializable;
import java.util.ArrayList;

public class FanListData implements Serializable {
    public ArrayList<FanFavItem> list;
}

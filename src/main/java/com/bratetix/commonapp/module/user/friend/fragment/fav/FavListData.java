/*
 * Carries one page of FanFavItem rows as a Serializable event that FavListFragment subscribes to.
 */
package com.bratetix.commonapp.module.user.friend.fragment.fav;

import com.bratetix.commonapp.pojo.user.friend.FanFavItem;

import java.io.Serializable;
import java.util.ArrayList;

public class FavListData implements Serializable {
    public ArrayList<FanFavItem> list;
}

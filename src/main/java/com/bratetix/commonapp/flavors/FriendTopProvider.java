/*
 * Builds the friend screen's two tabs, "fan" then "fav", with labels from string resources, in a
 * response whose code is set locally to "200".
 */
package com.bratetix.commonapp.flavors;

import android.content.res.Resources;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.user.friend.FriendTopItem;
import com.bratetix.commonapp.pojo.user.friend.FriendTopListResponse;

import java.util.ArrayList;

public class FriendTopProvider {
    public static FriendTopListResponse getFriendTopList(Resources res) {
        FriendTopListResponse response = new FriendTopListResponse();
        response.setCode("200");
        ArrayList<FriendTopItem> arrayList = new ArrayList<>();
        FriendTopItem attention = new FriendTopItem();
        attention.name = res.getString(R.string.friend_top_fan);
        attention.type = "fan";
        // Only the "fan" tab carries defaulton "1", so it starts selected and is also first in the
        // list.
        attention.defaulton = "1";

        FriendTopItem hot = new FriendTopItem();
        hot.name = res.getString(R.string.friend_top_fav);
        hot.type = "fav";

        arrayList.add(attention);
        arrayList.add(hot);

        response.data = arrayList;
        return response;
    }
}

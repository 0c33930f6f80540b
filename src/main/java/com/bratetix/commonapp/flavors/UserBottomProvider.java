/*
 * Builds a two-tab list locally, wrapped in a response marked with code "200" like a server reply,
 * with the first tab as the default.
 */
package com.bratetix.commonapp.flavors;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.user.bottomtag.UserBottomItem;
import com.bratetix.commonapp.pojo.user.bottomtag.UserBottomListResponse;

import java.util.ArrayList;

public class UserBottomProvider {

    public static UserBottomListResponse getUserBottomList(){
        UserBottomListResponse response=new UserBottomListResponse();
        response.setCode("200");
        ArrayList<UserBottomItem> list=new ArrayList<>();
        UserBottomItem item1=new UserBottomItem();
        // Tab names are literal strings rather than string resources, so they stay the same
        // whatever the device language.
        item1.name="动态";
        // resIdNo and resIdOn point at the same drawable, so both states show one icon.
        item1.resIdNo= R.drawable.attention_dynamic_icon;
        item1.resIdOn=R.drawable.attention_dynamic_icon;
        item1.type= "normal";

        UserBottomItem item2=new UserBottomItem();
        item2.name="短剧";
        item2.resIdNo=R.drawable.attention_live_icon;
        item2.resIdOn=R.drawable.attention_live_icon;
        item2.type="videodynamic";
        item1.defaulton="1";
        list.add(item1);
        list.add(item2);
        response.data=list;
        return response;
    }
}

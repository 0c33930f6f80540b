/*
 * Returns a new list of ShouYiFragmentItem entries, each identified only by a tag constant, with
 * no response wrapper around it.
 */
package com.bratetix.commonapp.flavors;

import com.bratetix.commonapp.module.personalfunc.shouyi.shouyiconfig.ShouYiFragmentItem;

import java.util.ArrayList;

public class ShouYiFragmentProvider {
    public static ArrayList<ShouYiFragmentItem> getShouYiFragmentItems(){
        ShouYiFragmentItem item= new ShouYiFragmentItem();
        item.tag=ShouYiFragmentItem.LIVEPOINT;

        ShouYiFragmentItem item1= new ShouYiFragmentItem();
        item1.tag=ShouYiFragmentItem.GAMEPOINT;

        ShouYiFragmentItem item2= new ShouYiFragmentItem();
        item2.tag=ShouYiFragmentItem.XINGTANPOINT;

        ShouYiFragmentItem item3= new ShouYiFragmentItem();
        item3.tag=ShouYiFragmentItem.TUIGUANGPOINT;

        // The returned list holds exactly one entry, tagged LIVEPOINT.
        ArrayList<ShouYiFragmentItem> list=new ArrayList<>();
        list.add(item);
        return list;
    }
}

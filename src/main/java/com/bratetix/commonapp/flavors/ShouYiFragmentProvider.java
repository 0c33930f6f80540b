package com.bratetix.commonapp.flavors;

import com.bratetix.commonapp.module.personalfunc.shouyi.shouyiconfig.ShouYiFragmentItem;

import java.util.ArrayList;

public class ShouYiFragmentProvider {
    /**
     * Returns the tabs for the earnings screen; only the items added to the list are shown, and
     * tag identifies which fragment each one opens.
     */
    public static ArrayList<ShouYiFragmentItem> getShouYiFragmentItems(){
        ShouYiFragmentItem item= new ShouYiFragmentItem();
        item.tag=0;

        ShouYiFragmentItem item1= new ShouYiFragmentItem();
        item1.tag=1;

        ShouYiFragmentItem item2= new ShouYiFragmentItem();
        item2.tag=2;

        ShouYiFragmentItem item3= new ShouYiFragmentItem();
        item3.tag=3;

        ArrayList<ShouYiFragmentItem> list=new ArrayList<>();
        list.add(item);
        return list;
    }
}

/*
 * Maps a nobility level number to its localized name from string resources with a fixed switch
 * over levels 1 to 6.
 */
package com.bratetix.commonapp.api;

import android.content.res.Resources;

import com.bratetix.commonapp.R;

/**
 * Names of the nobility levels; 0 and unknown levels show "--"
 */
public class ShopGuizuNames {

    /**
     * For example, 3 returns the text of Shop_guizu_name3, while 7 or -1 returns "--" like 0. Only
     * levels 1..6 read res.
     */
    public static String getGuizuName(Resources res, int guizu_lv) {
        switch (guizu_lv) {
            case 1:
                return res.getString(R.string.Shop_guizu_name1);
            case 2:
                return res.getString(R.string.Shop_guizu_name2);
            case 3:
                return res.getString(R.string.Shop_guizu_name3);
            case 4:
                return res.getString(R.string.Shop_guizu_name4);
            case 5:
                return res.getString(R.string.Shop_guizu_name5);
            case 6:
                return res.getString(R.string.Shop_guizu_name6);
            default:
                return "--";
        }
    }

}

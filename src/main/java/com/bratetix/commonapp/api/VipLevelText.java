/*
 * Maps a VIP level number to a display name: levels 1 to 3 read localized strings from the given
 * Resources, while 0 and every other value return "--".
 */
package com.bratetix.commonapp.api;

import android.content.res.Resources;

import com.bratetix.commonapp.R;

public class VipLevelText {

    public static String getVipLevelName(Resources res, int vip_lv) {
        switch (vip_lv) {
            case 0:
                return "--";
            case 1:
                return res.getString(R.string.Shop_vip_huangse);
            case 2:
                return res.getString(R.string.Shop_vip_zise);
            case 3:
                return res.getString(R.string.Shop_vip_heise);
            default:
                return "--";

        }
    }

}

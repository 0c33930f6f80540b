/*
 * Describes one purchasable rank tier: its level, renewal and first-month prices, currency type
 * and description. The level strings "1" to "6" select a display name and a drawable, and the
 * currency label comes from TxtCache.
 */
package com.bratetix.commonapp.pojo.shop.guizu;

import android.content.res.Resources;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.txt.TxtCache;

import java.io.Serializable;

public class GuiZuBuyItem implements Serializable {
    public String id;
    public String level;
    public String xufei;//续费金币
    public String shouyue;//首月
    public String buy_type;
    public String intr;
    public String isusing;//当前正在使用的
    public boolean selected;

    /**
     * Null or non-numeric text makes Integer.valueOf throw, which is caught here, so "3" gives 3
     * while "abc" or null gives 0.
     */
    public int getLevel() {
        try {
            return Integer.valueOf(level);
        } catch (Exception e) {

        }
        return 0;
    }

    /**
     * A buy_type of "jinbi" maps to the cache's balance_name; any other value, including null,
     * gets money_name.
     */
    public String getPriceUnit() {
        TxtCache cache = TxtCache.getCache(App.initStack());
        if ("jinbi".equals(buy_type)) {
            return cache.balance_name;
        } else if ("jinbi".equals(buy_type)) {
            return cache.money_name;
        }
        return cache.money_name;
    }

    /**
     * Only the exact strings "1" to "6" get a localized name; anything else, such as "7" or null,
     * returns the literal "UnKnow".
     */
    public String getGuiZuName(Resources res) {
        if ("1".equals(this.level)) {
            return res.getString(R.string.Shop_guizu_name1);
        } else if ("2".equals(this.level)) {
            return res.getString(R.string.Shop_guizu_name2);
        } else if ("3".equals(this.level)) {
            return res.getString(R.string.Shop_guizu_name3);
        } else if ("4".equals(this.level)) {
            return res.getString(R.string.Shop_guizu_name4);
        } else if ("5".equals(this.level)) {
            return res.getString(R.string.Shop_guizu_name5);
        } else if ("6".equals(this.level)) {
            return res.getString(R.string.Shop_guizu_name6);
        }
        return "UnKnow";
    }

    /**
     * Uses the same level mapping as getGuiZuName, but unknown levels fall back to guibin1 instead
     * of a marker value.
     */
    public int getLargeImgResId() {
        if ("1".equals(this.level)) {
            return R.drawable.guibin1;
        } else if ("2".equals(this.level)) {
            return R.drawable.guibin2;
        } else if ("3".equals(this.level)) {
            return R.drawable.guibin3;
        } else if ("4".equals(this.level)) {
            return R.drawable.guibin4;
        } else if ("5".equals(this.level)) {
            return R.drawable.guibin5;
        } else if ("6".equals(this.level)) {
            return R.drawable.guibin6;
        }
        return R.drawable.guibin1;
    }

}

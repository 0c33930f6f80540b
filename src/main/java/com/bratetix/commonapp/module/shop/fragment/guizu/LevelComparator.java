/*
 * Orders GuiZuBuyItem entries by their level string read as an integer, ascending.
 */
package com.bratetix.commonapp.module.shop.fragment.guizu;

import com.bratetix.commonapp.pojo.shop.guizu.GuiZuBuyItem;

import java.util.Comparator;

public class LevelComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareLevel((GuiZuBuyItem) lhs, (GuiZuBuyItem) rhs);
    }

    /**
     * If either level fails to parse, e.g. null or "a", the pair counts as equal and 0 is
     * returned.
     */
    public int compareLevel(GuiZuBuyItem item1, GuiZuBuyItem item2) {
        try {
            int num1 = Integer.valueOf(item1.level);
            int num2 = Integer.valueOf(item2.level);
            if (num1 > num2) {
                return 1;
            }
            if (num1 < num2) {
                return -1;
            }
        } catch (Exception e) {
        }
        return 0;
    }
}

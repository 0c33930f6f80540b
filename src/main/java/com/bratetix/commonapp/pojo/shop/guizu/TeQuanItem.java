package com.bratetix.commonapp.pojo.shop.guizu;

import java.io.Serializable;

/**
 * 贵族特权；level 是拥有该特权所需的最低贵族等级。
 */
public class TeQuanItem implements Serializable {
    public String level;
    public String name;
    public String txt;
    public int imgResIdOn;
    public int imgResIdNo;

    /**
     * Null, empty or non-numeric level gives 0.
     */
    public int getLevel() {
        try {
            return Integer.valueOf(level);
        } catch (Exception e) {

        }
        return 0;
    }
}

/*
 * Serializable privilege; imgResIdOn and imgResIdNo are int resource ids for its two states, and
 * getLevel turns level into a number.
 */
package com.bratetix.commonapp.pojo.shop.guizu;

import java.io.Serializable;

/**
 * A nobility privilege; level is the lowest nobility level that has it.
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
            // "3" gives 3, while "3.5" throws and falls through to return 0.
            return Integer.valueOf(level);
        } catch (Exception e) {

        }
        return 0;
    }
}

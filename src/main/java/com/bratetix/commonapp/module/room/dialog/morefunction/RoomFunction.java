/*
 * Describes one entry of the room function grid: its code from the constants below, the two icon
 * resources for the off and on states, the label, and whether it is on. The constructor sets only
 * the code, so the other fields are filled in after construction.
 */
package com.bratetix.commonapp.module.room.dialog.morefunction;

import java.io.Serializable;

public class RoomFunction implements Serializable {
    public static final int FUNCTION_ADMIN = 0;
    public static final int FUNCTION_CAMERA = 1;
    public static final int FUNCTION_BEAUTY = 2;
    public static final int FUNCTION_LIGHT = 3;
    public static final int FUNCTION_GIFTMUSIC = 4;
    public static final int FUNCTION_ANIMATE = 5;
    public static final int FUNCTION_BEAUTYOP = 6;
    public static final int FUNCTION_MIRROR = 7;
    public static final int FUNCTION_PAYMODE = 8;
    public static final int FUNCTION_GAME = 9;
    public static final int FUNCTION_PK = 10;
    public static final int FUNCTION_ANCHORMIC = 11;
    public static final int FUNCTION_BEAUTYAR = 12;
    public static final int FUNCTION_ANCHORVIDEO = 13;
    public static final int FUNCTION_LXGB = 14;
    public static final int FUNCTION_SYSMSG = 15;
    public static final int FUNCTION_REDPACK = 16;
    public int function;
    /**
     * Icon drawn while ison is false; reson is drawn while ison is true.
     */
    public int resno;
    public int reson;
    public String name;
    public boolean ison;

    public RoomFunction(int function) {
        this.function = function;
    }
}

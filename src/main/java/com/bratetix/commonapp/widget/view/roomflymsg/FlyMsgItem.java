/*
 * Holds the data for one flying message: the text with its color spans, the background image URL
 * and local file, layout offsets, the hold time, and room identifiers. Its helpers read
 * textscroll, counting null or empty as "0", and read state to tell which display view takes the
 * item and whether the user is hidden.
 */
package com.bratetix.commonapp.widget.view.roomflymsg;

import java.io.Serializable;
import java.util.ArrayList;

import lib.util.StringUtil;

public class FlyMsgItem implements Serializable {
    public static final int DANMU = 0;
    public static final int LABA = 1;
    public static final int HONGBAO = 2;
    public String txtcolor;
    public int nt;
    public int nb;
    public int nl;
    public int nr;
    public float txtsize;
    public String bg_url;
    /**
     * Used in milliseconds as the hold animator's duration by both fly views.
     */
    public long staytime;
    /**
     * A percentage from 0 to 100 of the container height; any value outside that range makes
     * NormalFlyMsgView choose a random height.
     */
    public float positiony;

    public int paddingleft;
    public int paddingright;
    public int paddingtop;

    public String avatar;
    public int avatar_martop;
    public int avatar_marleft;

    public int avatarsize;
    /**
     * Character ranges into msg; renderText clamps an end past msg's length.
     */
    public ArrayList<MColor> colors;
    public String bg_file;
    public String state;
    public String filename;
    public int type;
    public String msg;

    public String uuid;
    public String roomnumber;
    public String skiproomnumber;

    public boolean success;

    public String textscroll;

    /**
     * 0|不滚动
     * 1|第一种滚动
     * 2|第二种滚动
     */
    public String getTxtScroll() {
        if (StringUtil.isEmpty(textscroll)) return "0";
        return textscroll;
    }


    /**
     * True only for the exact string "hide".
     */
    public boolean isHideUser() {
        if ("hide".equals(state)) return true;
        return false;
    }

    /**
     * A null or empty textscroll also counts as normal, because getTxtScroll maps it to "0".
     */
    public boolean isNormalFly() {
        if ("0".equals(getTxtScroll())) return true;
        return false;
    }

    public boolean isFirstPaoDaoFly() {
        if ("1".equals(getTxtScroll())) return true;
        return false;
    }

    public boolean isSecondPaoDaoFly() {
        if ("2".equals(getTxtScroll())) return true;
        return false;
    }
}

/*
 * Serializable data for one line of the room message list: type takes one of the constants PUB to
 * SVGA, content and content1 hold styled text, and the other fields carry the sender and gift data
 * for that line.
 */
package com.bratetix.commonapp.widget.view.roommsg;

import android.text.SpannableString;

import java.io.Serializable;

public class RoomMsgItem implements Serializable {
    public String level;
    public String exp;
    public static final int PUB = 0;
    public static final int SYS = 1;
    public static final int ALERT = 2;
    public static final int SKK = 3;
    public static final int SGG = 4;
    public static final int SFM = 5;
    public static final int SAN = 6;
    public static final int WELCOME = 7;
    public static final int BYE = 8;
    public static final int VERBOSE = 9;
    public static final int SVGA = 10;
    public SpannableString content;
    public SpannableString content1;
    public int type;
    public String svga_assets_path;
    public String usercate;
    public String userid;
    /**
     * True unless a caller turns it off.
     */
    public boolean canclick = true;
    public String giftid;
    public String costumImg;
    public float costumImgh;
}

/*
 * Serializable value object whose int tag holds one of the four constants declared here, 0 to 3.
 */
package com.bratetix.commonapp.module.personalfunc.shouyi.shouyiconfig;

import java.io.Serializable;

public class ShouYiFragmentItem implements Serializable {

    public static final int LIVEPOINT = 0;
    public static final int GAMEPOINT = 1;
    public static final int XINGTANPOINT = 2;
    public static final int TUIGUANGPOINT = 3;

    public int tag;
}

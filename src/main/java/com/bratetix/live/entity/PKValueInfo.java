/*
 * Two string score values, one per side, with no parsing or checks.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

public class PKValueInfo implements Serializable {
    //    from:我的积分
//    to:对方积分
    public String from;
    public String to;
}

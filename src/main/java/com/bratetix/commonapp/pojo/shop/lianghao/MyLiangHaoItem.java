/*
 * Serializable owned number; active is an int flag, and haoma_info links back to the full
 * LianghaoItem.
 */
package com.bratetix.commonapp.pojo.shop.lianghao;

import java.io.Serializable;

/**
 * A pretty number I own.
 */
public class MyLiangHaoItem implements Serializable {
    public String id;
    public String haoma;
    public int active;//1 in use
    public String expiration;//expiry yyyy-MM-dd HH:mm:ss, empty for never
    public LianghaoItem haoma_info;
}

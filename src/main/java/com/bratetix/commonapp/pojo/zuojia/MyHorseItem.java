/*
 * Serializable record of one owned ride: its id, its in-use flag, its expiry text and its
 * HorseItem.
 */
package com.bratetix.commonapp.pojo.zuojia;

import java.io.Serializable;

/**
 * A ride I own.
 */
public class MyHorseItem implements Serializable {
    public String id;
    public int active;//1 in use
    public String expiration;//expiry yyyy-MM-dd HH:mm:ss
    public HorseItem horse;
}

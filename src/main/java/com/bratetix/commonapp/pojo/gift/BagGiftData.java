/*
 * Pairs a Gift with its count; item_num must be parsed before any arithmetic.
 */
package com.bratetix.commonapp.pojo.gift;

import java.io.Serializable;

/**
 * One backpack entry: the gift and how many of it the user holds, as a whole-number string.
 */
public class BagGiftData implements Serializable {

    public Gift item;
    public String item_num;
}

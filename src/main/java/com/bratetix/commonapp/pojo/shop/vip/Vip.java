/*
 * Serializable plan; price and aging are text, so a term of "3" with unit month needs parsing
 * before use.
 */
package com.bratetix.commonapp.pojo.shop.vip;

import java.io.Serializable;

/**
 * A VIP plan; typeid is its VipType.id.
 */
public class Vip implements Serializable {
    public String id;
    public String typeid;
    public String name;
    public String price;
    public String aging;//term
    public String aging_unit;//unit of the term: day, month, year
    public boolean selected;
}

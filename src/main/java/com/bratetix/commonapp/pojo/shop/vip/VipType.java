/*
 * Serializable kind; data is null after parsing until the client fills it with the plans whose
 * typeid equals id.
 */
package com.bratetix.commonapp.pojo.shop.vip;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A VIP kind and its privileges; the client fills data with the plans of its typeid.
 */
public class VipType implements Serializable {
    public String id;
    public String intr;
    public ArrayList<Vip> data;
}

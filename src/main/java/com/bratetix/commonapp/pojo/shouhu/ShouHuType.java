/*
 * Serializable guard description; data holds its ShouHuItem tiers.
 */
package com.bratetix.commonapp.pojo.shouhu;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A guard's description and its price tiers.
 */
public class ShouHuType implements Serializable {
    public String intr;
    public ArrayList<ShouHuItem> data;
}

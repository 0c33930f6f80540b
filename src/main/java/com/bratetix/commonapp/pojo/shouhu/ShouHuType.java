package com.bratetix.commonapp.pojo.shouhu;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一种守护的说明和它的价格档位。
 */
public class ShouHuType implements Serializable {
    public String intr;
    public ArrayList<ShouHuItem> data;
}

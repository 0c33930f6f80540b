package com.bratetix.commonapp.pojo.shop.vip;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * VIP 种类及其特权说明；data 由客户端按 typeid 填入该种类的套餐。
 */
public class VipType implements Serializable {
    public String id;
    public String intr;
    public ArrayList<Vip> data;
}

package com.bratetix.commonapp.pojo.shop.vip;

import java.io.Serializable;

/**
 * 一个 VIP 套餐；typeid 是所属的 VipType.id。
 */
public class Vip implements Serializable {
    public String id;
    public String typeid;
    public String name;
    public String price;
    public String aging;//年限
    public String aging_unit;//年限单位：天，月，年
    public boolean selected;
}

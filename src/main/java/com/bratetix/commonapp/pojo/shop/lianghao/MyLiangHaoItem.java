package com.bratetix.commonapp.pojo.shop.lianghao;

import java.io.Serializable;

/**
 * 我拥有的一个靓号。
 */
public class MyLiangHaoItem implements Serializable {
    public String id;
    public String haoma;
    public int active;//1 正在使用
    public String expiration;//到期时间 yyyy-MM-dd HH:mm:ss，空为永久
    public LianghaoItem haoma_info;
}

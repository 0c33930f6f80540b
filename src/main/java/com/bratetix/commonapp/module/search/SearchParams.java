package com.bratetix.commonapp.module.search;

import java.io.Serializable;

/**
 * Serializable so the filter set can be passed in an Intent or Bundle.
 */
public class SearchParams implements Serializable{
    public String age;     //年龄
    public String gender;  // 性别
    public String city;   //城市
    public String time;     //时间
    public String job;   //职业
    public String money;     //费用
    public String xueli;   //学历
    public String cate;
    public String star;   //星座
    public String condition;
}

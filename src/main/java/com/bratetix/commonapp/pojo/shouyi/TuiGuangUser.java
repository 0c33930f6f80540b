package com.bratetix.commonapp.pojo.shouyi;

import java.io.Serializable;

/**
 * 我推广的一个用户。
 */
public class TuiGuangUser implements Serializable {
    public String userid;
    public String usernumber;
    public String nickname;
    public String kaibo_time;//开播时长
    public String qixia_shows;//旗下主播数
    public String regtime;//注册时间
}

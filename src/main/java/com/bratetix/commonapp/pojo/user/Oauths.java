package com.bratetix.commonapp.pojo.user;

import java.io.Serializable;

/**
 * 用户绑定的一个外部账号；type 1 为手机，4 为微信。
 */
public class Oauths implements Serializable {
    public String type;
    public String external_name;
    public String force;//1 可以更换
}

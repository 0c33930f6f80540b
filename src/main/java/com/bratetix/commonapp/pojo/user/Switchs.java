package com.bratetix.commonapp.pojo.user;

import java.io.Serializable;

/**
 * 用户的开关设置。
 */
public class Switchs implements Serializable {
    public String push_on;//推送 1 开
}

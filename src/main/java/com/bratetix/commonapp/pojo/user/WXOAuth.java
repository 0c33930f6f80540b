package com.bratetix.commonapp.pojo.user;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 缓存在 UserCache 里的微信绑定信息。
 */
public class WXOAuth implements Serializable {
    @Expose
    public String nick;
    @Expose
    public boolean canChange;
}

/*
 * Serializable WeChat binding whose two fields carry Gson's Expose mark, which matters when Gson
 * leaves out unmarked fields.
 */
package com.bratetix.commonapp.pojo.user;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * WeChat binding kept in UserCache.
 */
public class WXOAuth implements Serializable {
    @Expose
    public String nick;
    @Expose
    public boolean canChange;
}

/*
 * Serializable record of one bound outside account, with every field kept as text.
 */
package com.bratetix.commonapp.pojo.user;

import java.io.Serializable;

/**
 * An outside account bound to the user; type 1 mobile, 4 WeChat.
 */
public class Oauths implements Serializable {
    public String type;
    public String external_name;
    public String force;//1 can be changed
}

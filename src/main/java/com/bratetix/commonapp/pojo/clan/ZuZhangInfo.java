/*
 * Serializable leader record with only the id and the avatar image address.
 */
package com.bratetix.commonapp.pojo.clan;

import java.io.Serializable;

/**
 * Clan leader shown in the clan detail.
 */
public class ZuZhangInfo implements Serializable {

    public String userid;
    public String avatar;
}

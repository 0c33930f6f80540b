/*
 * Serializable slot record; starttime and endtime are plain strings with no format enforced here,
 * and receiver is the promoted user.
 */
package com.bratetix.commonapp.pojo.lequan_adv;

import com.bratetix.commonapp.pojo.user.User;

import java.io.Serializable;

/**
 * One bought ad slot: its cover, headline, time span and the anchor it promotes.
 */
public class LQAdvItem implements Serializable {

    public String id;
    public String img;
    public String topmsg;
    public String starttime;
    public String endtime;
    public User receiver;
}

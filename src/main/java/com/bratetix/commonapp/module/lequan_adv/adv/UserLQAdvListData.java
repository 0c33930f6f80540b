/*
 * Like the room list event but without the pay channel types; the sender sets every field before
 * posting.
 */
package com.bratetix.commonapp.module.lequan_adv.adv;

import com.bratetix.commonapp.pojo.lequan_adv.LQAdvItem;

import java.util.ArrayList;

/**
 * Posted with the user's own ad list; list is null when the request failed.
 */
public class UserLQAdvListData {
    public ArrayList<LQAdvItem> list;
    public String price;
    public String vaildate;
    public long left_num;
}

/*
 * A plain event holder filled by the sender. price and vaildate stay strings, while left_num is a
 * numeric count.
 */
package com.bratetix.commonapp.module.lequan_adv.adv;

import com.bratetix.commonapp.pojo.lequan_adv.LQAdvItem;

import java.util.ArrayList;

/**
 * Posted with a room's ad list, the slot price, validity, slots left and the pay channel types.
 */
public class RoomLQAdvListData {
    public ArrayList<LQAdvItem> list;
    public String price;
    public String vaildate;
    public long left_num;
    public String androidalitype;
    public String androidwxtype;
}

/*
 * Balance list reply holding the items in data plus three per-platform type strings on top of
 * ResponseResult.
 */
package com.bratetix.commonapp.pojo.balance;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class BalanceListResponse extends ResponseResult {

    public ArrayList<BalanceItem> data;
    public String androidalitype;
    public String iostype;
    public String androidwxtype;

}

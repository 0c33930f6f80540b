/*
 * Holds the charge options and the two Android payment type strings, posted together after
 * loading.
 */
package com.bratetix.commonapp.module.personalfunc.balance;

import com.bratetix.commonapp.pojo.balance.BalanceItem;

import java.io.Serializable;
import java.util.ArrayList;

public class BalanceListData implements Serializable {
    public ArrayList<BalanceItem> list;
    public String androidwxtype;
    public String androidalitype;
}

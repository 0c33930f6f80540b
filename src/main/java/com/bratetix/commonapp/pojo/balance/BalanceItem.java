/*
 * Serializable, so an option can be put in an Intent or Bundle; selected is false on every parsed
 * entry.
 */
package com.bratetix.commonapp.pojo.balance;

import java.io.Serializable;

/**
 * One recharge option; balance is the price as a whole-number string, selected is client-side
 * state.
 */
public class BalanceItem implements Serializable {

    public String balance;
    public String balanceget;
    public String balancedes;
    public boolean selected;
}

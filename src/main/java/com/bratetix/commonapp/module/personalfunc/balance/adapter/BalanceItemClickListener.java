/*
 * Implementers receive only the row index and have to look up the charge option themselves.
 */
package com.bratetix.commonapp.module.personalfunc.balance.adapter;

/**
 * Tap on a charge option row; only its position is reported.
 */
public interface BalanceItemClickListener {
    void onItemClick(int position);
}

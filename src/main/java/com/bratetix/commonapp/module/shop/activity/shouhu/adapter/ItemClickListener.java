/*
 * Single-method callback; the implementer resolves the row's data from the position itself.
 */
package com.bratetix.commonapp.module.shop.activity.shouhu.adapter;

/**
 * Tap on a guard plan row; only its position is reported.
 */
public interface ItemClickListener {
    void onItemClick(int position);
}

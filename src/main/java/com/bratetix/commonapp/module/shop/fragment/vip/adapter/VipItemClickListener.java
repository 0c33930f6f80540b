/*
 * Single-method callback; the implementer maps the position back to its plan.
 */
package com.bratetix.commonapp.module.shop.fragment.vip.adapter;

/**
 * Tap on a vip plan row; only its position is reported.
 */
public interface VipItemClickListener {
    void onItemClick(int position);
}

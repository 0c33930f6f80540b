/*
 * Builds the holder by looking up tv_vip and tv_price once, so the adapter's bind step only sets
 * text; both ids must exist in the row layout, or findViewById leaves the fields null.
 */
package com.bratetix.commonapp.module.shop.fragment.vip.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;

/**
 * Holds the name and price views of one item_singlevip_list row.
 */
public class SingleVipListHolder extends RecyclerView.ViewHolder {
    public TextView tv_vip;
    public TextView tv_price;

    public SingleVipListHolder(View itemView) {
        super(itemView);
        tv_vip = (TextView) itemView.findViewById(R.id.tv_vip);
        tv_price = (TextView) itemView.findViewById(R.id.tv_price);
    }
}

/*
 * Header holder that caches tv_type once at construction; headers use this type, while list cells
 * use a separate holder with picture, name and price.
 */
package com.bratetix.commonapp.module.shop.fragment.zuojia.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;

/**
 * Holds the type title of one item_horse_group header.
 */
public class HorseGroupHeadHolder extends RecyclerView.ViewHolder {
    public TextView tv_type;

    public HorseGroupHeadHolder(View itemView) {
        super(itemView);
        tv_type = (TextView) itemView.findViewById(R.id.tv_type);
    }
}

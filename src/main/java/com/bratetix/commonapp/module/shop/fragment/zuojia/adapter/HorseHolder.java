/*
 * Cell holder that looks up the picture, name and price views once per inflated cell; RecyclerView
 * reuses it, so the adapter has to reset all three on each bind or a recycled cell's old content
 * shows through.
 */
package com.bratetix.commonapp.module.shop.fragment.zuojia.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;

/**
 * Holds the picture, name and price views of one item_horse_list cell.
 */
public class HorseHolder extends RecyclerView.ViewHolder {
    public ImageView iv_car;
    public TextView tv_name;
    public TextView tv_price;

    public HorseHolder(View itemView) {
        super(itemView);
        iv_car = (ImageView) itemView.findViewById(R.id.iv_car);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        tv_price = (TextView) itemView.findViewById(R.id.tv_price);
    }
}

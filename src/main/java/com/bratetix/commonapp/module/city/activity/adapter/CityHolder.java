/*
 * Holds the city-name TextView of one row, found by id once when the holder is created, for the
 * adapter to bind.
 */
package com.bratetix.commonapp.module.city.activity.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;

/**
 * One city row: the city name.
 */
public class CityHolder extends RecyclerView.ViewHolder {
    public TextView tv_city;

    public CityHolder(View itemView) {
        super(itemView);
        tv_city = (TextView) itemView.findViewById(R.id.tv_city);
    }
}

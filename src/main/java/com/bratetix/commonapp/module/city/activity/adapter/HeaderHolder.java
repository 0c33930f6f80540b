/*
 * Holds the header TextView, found by id once at construction, so the adapter can set the group
 * label each time it binds a header row.
 */
package com.bratetix.commonapp.module.city.activity.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;

/**
 * Group header of the city list: the pinyin initial, or the location label for the first group.
 */
public class HeaderHolder extends RecyclerView.ViewHolder {
    public TextView tv_head;

    public HeaderHolder(View itemView) {
        super(itemView);
        tv_head = (TextView) itemView.findViewById(R.id.tv_head);
    }
}

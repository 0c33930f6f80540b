/*
 * ViewHolder for category headers that finds tv_head once at construction, so the adapter only
 * sets the header text on each bind.
 */
package com.bratetix.commonapp.module.setting.help.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;

/**
 * Header of one help category.
 */
public class GroupHolder extends RecyclerView.ViewHolder {
    public TextView tv_head;

    public GroupHolder(View itemView) {
        super(itemView);
        tv_head = (TextView) itemView.findViewById(R.id.tv_head);
    }
}

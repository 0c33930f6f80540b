/*
 * ViewHolder that looks up the row's name TextView once at construction, so binding code can reuse
 * tv_name without calling findViewById again.
 */
package com.bratetix.commonapp.module.setting.about.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;

/**
 * One about-page row.
 */
public class Holder extends RecyclerView.ViewHolder {
    public TextView tv_name;

    public Holder(View itemView) {
        super(itemView);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
    }
}

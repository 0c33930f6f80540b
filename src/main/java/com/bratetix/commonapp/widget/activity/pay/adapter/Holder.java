/*
 * RecyclerView holder that looks up the name TextView once when the cell is created, so binding
 * can set the text without repeated findViewById calls.
 */
package com.bratetix.commonapp.widget.activity.pay.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;

/**
 * One pay option cell.
 */
public class Holder extends RecyclerView.ViewHolder {
    public TextView tv_name;

    public Holder(View itemView) {
        super(itemView);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
    }
}

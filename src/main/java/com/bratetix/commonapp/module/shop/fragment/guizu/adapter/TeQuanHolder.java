/*
 * ViewHolder that resolves the four cell views once when the cell is created, so the adapter can
 * set icon, texts and divider on every bind without further lookups.
 */
package com.bratetix.commonapp.module.shop.fragment.guizu.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;

/**
 * Holds the views of one item_guizu_tequan cell: icon, name, text and the right divider.
 */
public class TeQuanHolder extends RecyclerView.ViewHolder {
    public ImageView iv_icon;
    public TextView tv_name;
    public TextView tv_txt;
    public View line_right;

    public TeQuanHolder(View itemView) {
        super(itemView);
        iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        tv_txt = (TextView) itemView.findViewById(R.id.tv_txt);
        // The divider is looked up as a plain View, so no cast is needed here.
        line_right = itemView.findViewById(R.id.line_right);
    }
}

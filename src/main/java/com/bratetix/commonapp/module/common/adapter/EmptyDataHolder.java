/*
 * Looks up an empty-state row's views by id. Any of the four is null when the inflated layout
 * lacks that id, which is why EmptyDataAdapter null-checks them.
 */
package com.bratetix.commonapp.module.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bratetix.commonapp.R;

public class EmptyDataHolder extends RecyclerView.ViewHolder {
    public View v_top;
    public View v_bottom;
    public View v_realbottom;
    public ImageView iv_bg;

    public EmptyDataHolder(View itemView) {
        super(itemView);
        v_top = itemView.findViewById(R.id.v_top);
        v_bottom = itemView.findViewById(R.id.v_bottom);
        v_realbottom = itemView.findViewById(R.id.v_realbottom);
        iv_bg = itemView.findViewById(R.id.iv_bg);
    }
}

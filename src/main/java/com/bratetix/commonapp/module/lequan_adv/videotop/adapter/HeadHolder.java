/*
 * Binds nothing: the constructor only passes the view on, because the header needs no view
 * lookups.
 */
package com.bratetix.commonapp.module.lequan_adv.videotop.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Group header ("in use" / "not in use"); its layout holds only fixed text.
 */
public class HeadHolder extends RecyclerView.ViewHolder {

    public HeadHolder(View itemView) {
        super(itemView);
    }
}

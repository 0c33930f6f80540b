/*
 * Caches the four views of a video row once per holder, so binding skips repeated findViewById
 * calls.
 */
package com.bratetix.commonapp.module.lequan_adv.videotop.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;

/**
 * One video row; the "using" and "nousing" layouts may lack some of these views, leaving them null.
 */
public class Holder extends RecyclerView.ViewHolder {
    public ImageView iv_cover;
    public TextView tv_title;
    public TextView tv_des;
    public TextView tv_buy;

    /**
     * Each lookup searches only this row, and any id absent from the inflated layout leaves its
     * field null, so check a field before binding it.
     */
    public Holder(View itemView) {
        super(itemView);
        iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
        tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        tv_des = (TextView) itemView.findViewById(R.id.tv_des);
        tv_buy = (TextView) itemView.findViewById(R.id.tv_buy);
    }
}

/*
 * Looks up every view of a clan cell once, when the holder is constructed. On a row whose layout
 * lacks an id, findViewById gives null and the field keeps that null, so binding code has to check
 * each field before using it.
 */
package com.bratetix.commonapp.module.clan.list.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.view.clan.ClanTypeView;

/**
 * One clan cell: cover, tier, name, leader, anchor and member counts. The load-more footer has
 * none of these views, so every field may be null.
 */
public class JiaZuListHolder extends RecyclerView.ViewHolder {
    public RelativeLayout coverRL;
    public ImageView iv_cover;
    public ClanTypeView tv_type;
    public TextView tv_name;
    public TextView tv_zhuzhang;
    public TextView tv_zhubonum;
    public TextView tv_membernum;

    public JiaZuListHolder(View itemView) {
        super(itemView);
        // All seven lookups run for every holder, the footer included; a missing id only leaves a
        // null field, so one holder class covers both kinds of row.
        coverRL = (RelativeLayout) itemView.findViewById(R.id.coverRL);
        iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
        tv_type = (ClanTypeView) itemView.findViewById(R.id.tv_type);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        tv_zhuzhang = (TextView) itemView.findViewById(R.id.tv_zhuzhang);
        tv_zhubonum = (TextView) itemView.findViewById(R.id.tv_zhubonum);
        tv_membernum = (TextView) itemView.findViewById(R.id.tv_membernum);
    }
}

/*
 * Caches a row's views once per holder, so each bind reuses them instead of searching the layout
 * again.
 */
package com.bratetix.commonapp.module.message.activity.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;

/**
 * One conversation-list row. The system and collected rows show a fixed icon and a title; their
 * avatar and nick are not bound.
 */
public class ListHolder extends RecyclerView.ViewHolder {
    public ImageView iv_avatar;
    public TextView tv_nick;
    public TextView tv_title;
    public TextView tv_content;
    public TextView tv_time;
    public TextView tv_unread;

    /**
     * Each lookup returns null when the inflated layout lacks that id, so binding code must match
     * the layout it inflated.
     */
    public ListHolder(View itemView) {
        super(itemView);
        iv_avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
        tv_nick = (TextView) itemView.findViewById(R.id.tv_nick);
        tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        tv_unread = (TextView) itemView.findViewById(R.id.tv_unread);
    }
}

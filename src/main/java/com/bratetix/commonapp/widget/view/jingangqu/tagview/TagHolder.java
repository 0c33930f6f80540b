/*
 * RecyclerView holder that finds the icon ImageView and the title TextView once per cell, so each
 * bind only sets the picture and the text. It has the same shape as the holder in the live tagview
 * package.
 */
package com.bratetix.commonapp.widget.view.jingangqu.tagview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;

/**
 * Holds the icon and title of one icon-row (jingang) advert.
 */
public class TagHolder extends RecyclerView.ViewHolder {
    public ImageView iv_icon;
    public TextView tv_name;

    public TagHolder(View itemView) {
        super(itemView);
        iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
    }
}

/*
 * Looks up the gift picture, name and count views once per inflated cell, so repeated binds skip
 * findViewById; the row layout must define all three ids or the fields stay null.
 */
package com.bratetix.commonapp.module.user.activity.usergift;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;

/**
 * One cell of the received-gifts screen: picture, name and count.
 */
public class UserGiftHolder extends RecyclerView.ViewHolder {
    public ImageView iv_gift;
    public TextView tv_name;
    public TextView tv_count;

    public UserGiftHolder(View itemView) {
        super(itemView);
        iv_gift = (ImageView) itemView.findViewById(R.id.iv_gift);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        tv_count = (TextView) itemView.findViewById(R.id.tv_count);
    }
}

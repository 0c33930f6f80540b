/*
 * Caches the picture and count views at construction; because the count can be absent, the adapter
 * should clear or hide tv_count each time a reused holder is bound.
 */
package com.bratetix.commonapp.module.user.gift;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;

/**
 * One received gift on the user page: picture and count (the count may be absent).
 */
public class GiftHolder extends RecyclerView.ViewHolder {
    public ImageView iv_gift;
    public TextView tv_count;

    public GiftHolder(View itemView) {
        super(itemView);
        iv_gift = (ImageView) itemView.findViewById(R.id.iv_gift);
        tv_count = (TextView) itemView.findViewById(R.id.tv_count);
    }
}

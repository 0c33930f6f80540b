/*
 * Holds one avatar ImageView of the horizontal leader row, looked up by id once when the holder is
 * created, for the adapter to load into.
 */
package com.bratetix.commonapp.module.clan.detail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bratetix.commonapp.R;

/**
 * One clan leader: the avatar.
 */
public class ZuZhangHolder extends RecyclerView.ViewHolder {
    public ImageView iv_avatar;

    public ZuZhangHolder(View itemView) {
        super(itemView);
        iv_avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
    }
}

/*
 * Holds the single avatar view of a liker cell, found once when the holder is created.
 */
package com.bratetix.commonapp.module.dynamic.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.view.user.AvatarView;

/**
 * One liker cell: the avatar.
 */
public class LikeHolder extends RecyclerView.ViewHolder {
    public AvatarView avatarView;

    public LikeHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.avatarView);
    }
}

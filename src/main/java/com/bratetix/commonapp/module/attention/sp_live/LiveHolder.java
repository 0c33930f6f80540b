/*
 * Caches the three views of a followed-live cell. They are looked up by id once, when the holder
 * is built, so binding needs no further lookups.
 */
package com.bratetix.commonapp.module.attention.sp_live;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.view.user.AvatarView;

/**
 * One followed live user: the avatar in its frame and the nickname.
 */
public class LiveHolder extends RecyclerView.ViewHolder {
    public RelativeLayout avatarRL;
    public AvatarView avatarView;
    public TextView tv_name;

    public LiveHolder(View itemView) {
        super(itemView);
        // If the row layout lacks one of these ids, findViewById returns null and the field stays
        // null after the cast.
        avatarRL = (RelativeLayout) itemView.findViewById(R.id.avatarRL);
        avatarView = (AvatarView) itemView.findViewById(R.id.avatarView);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
    }
}

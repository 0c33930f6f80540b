/*
 * Header holder that caches tv_head when the view is inflated; the adapter puts the group's letter
 * into it at the start of each section.
 */
package com.bratetix.commonapp.module.user.friend.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;

/**
 * Section header of the grouped friend list: the initial letter.
 */
public class FriendHeadtHolder extends RecyclerView.ViewHolder {
    public TextView tv_head;

    public FriendHeadtHolder(View itemView) {
        super(itemView);
        tv_head = (TextView) itemView.findViewById(R.id.tv_head);
    }
}

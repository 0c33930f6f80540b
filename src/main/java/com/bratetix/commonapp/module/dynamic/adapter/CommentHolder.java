/*
 * Looks up the four comment views once for each inflated row, so binding does not search the view
 * tree again. CommentsListAdapter checks every field before use, because any id missing from the
 * inflated layout is left null.
 */
package com.bratetix.commonapp.module.dynamic.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.view.user.AvatarView;

/**
 * Views of one comment row or cell; the footer layout has none of them, so they stay null there.
 */
public class CommentHolder extends RecyclerView.ViewHolder {
    public AvatarView avatarView;
    public TextView tv_name;
    public TextView tv_time;
    public TextView tv_content;

    public CommentHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.avatarView);
        tv_name = itemView.findViewById(R.id.tv_name);
        tv_time = itemView.findViewById(R.id.tv_time);
        tv_content = itemView.findViewById(R.id.tv_content);
    }
}

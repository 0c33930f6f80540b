/*
 * View holder that looks up every user-row view once, in its constructor, so binding never
 * searches the view tree again for a recycled row.
 */
package com.bratetix.commonapp.module.userlist.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.FanSourceView;
import com.bratetix.commonapp.widget.view.user.FollowView;
import com.bratetix.commonapp.widget.view.user.LevelView;
import com.bratetix.commonapp.widget.view.user.SummaryView;

/**
 * One user row of the shared user lists. Any field is null when the inflated layout lacks that id
 * (the loading footer has none of them), so binders check each before use.
 */
public class UserListHolder extends RecyclerView.ViewHolder {
    public AvatarView avatarView;
    public TextView tv_name;
    public GenderView iv_gender;
    public LevelView levelView;
    public SummaryView tv_sumary;
    public FanSourceView tv_source;
    /**
     * Typed as FollowView here. The blacklist holder with the same simple name casts this same id
     * to BlackStatusView.
     */
    public FollowView iv_status;

    public UserListHolder(View itemView) {
        super(itemView);
        // Each cast assumes the view with that id, when present, is of the named widget type.
        // findViewById returns null for an absent id, and casting null does not fail.
        avatarView = (AvatarView) itemView.findViewById(R.id.avatarView);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        iv_gender = (GenderView) itemView.findViewById(R.id.iv_gender);
        levelView = (LevelView) itemView.findViewById(R.id.levelView);
        tv_sumary = (SummaryView) itemView.findViewById(R.id.tv_sumary);
        tv_source = (FanSourceView) itemView.findViewById(R.id.tv_source);
        iv_status = (FollowView) itemView.findViewById(R.id.iv_status);
    }
}

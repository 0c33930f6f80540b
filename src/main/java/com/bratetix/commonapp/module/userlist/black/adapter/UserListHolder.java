/*
 * View holder for one restricted-user row that finds its views once, in the constructor. It shares
 * its simple name with the holder in the userlist adapter package, so imports must name the right
 * package.
 */
package com.bratetix.commonapp.module.userlist.black.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.BlackStatusView;
import com.bratetix.commonapp.widget.view.user.LevelView;
import com.bratetix.commonapp.widget.view.user.SummaryView;

/**
 * One restricted user; iv_status shows the restriction and lifts it when tapped. Any field is null
 * when the inflated layout lacks that id.
 */
public class UserListHolder extends RecyclerView.ViewHolder {
    public AvatarView avatarView;
    public TextView tv_name;
    public GenderView iv_gender;
    public LevelView levelView;
    public SummaryView tv_sumary;
    public BlackStatusView iv_status;

    public UserListHolder(View itemView) {
        super(itemView);
        avatarView = (AvatarView) itemView.findViewById(R.id.avatarView);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        iv_gender = (GenderView) itemView.findViewById(R.id.iv_gender);
        levelView = (LevelView) itemView.findViewById(R.id.levelView);
        tv_sumary = (SummaryView) itemView.findViewById(R.id.tv_sumary);
        // Same id as the follow icon in the other holder but cast to BlackStatusView, so any
        // layout used with this holder needs that widget type under this id.
        iv_status = (BlackStatusView) itemView.findViewById(R.id.iv_status);
    }
}

/*
 * Looks up every view the two ad row layouts might contain once, when the holder is created, so
 * binding does not search the view tree again for each row. A single holder type serves both
 * layouts, and findViewById returns null for any id a layout lacks. Binding code must therefore
 * check a field before using it.
 */
package com.bratetix.commonapp.module.lequan_adv.adv.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.FollowView;
import com.bratetix.commonapp.widget.view.user.LevelView;

/**
 * One ad row (own-ad or room layout); ids missing from the inflated layout leave their field null.
 */
public class LqAdvHolder extends RecyclerView.ViewHolder {
    public FollowView tv_follow;
    public TextView tv_name;
    public AvatarView avatarView;
    public GenderView iv_gender;
    public LevelView levelView;
    public TextView tv_des;
    public ImageView iv_cover;
    public TextView tv_title;
    public TextView tv_time;
    public TextView tv_manage;

    public LqAdvHolder(View itemView) {
        // super keeps itemView for the RecyclerView; each lookup below searches only this row's
        // subtree.
        super(itemView);
        tv_follow = (FollowView) itemView.findViewById(R.id.tv_follow);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        avatarView = (AvatarView) itemView.findViewById(R.id.avatarView);
        iv_gender = (GenderView) itemView.findViewById(R.id.iv_gender);
        levelView = (LevelView) itemView.findViewById(R.id.levelView);
        tv_des = (TextView) itemView.findViewById(R.id.tv_des);
        iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
        tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        tv_manage = (TextView) itemView.findViewById(R.id.tv_manage);
    }
}

/*
 * Holds the child views of one ranking list row so the adapter can bind data without searching the
 * view tree again. The constructor looks up every field once, by id, from the item view.
 * findViewById returns null for an id that the inflated layout does not contain. This lets one
 * holder type serve layouts that have only some of these ids, and the fields for missing ids stay
 * null. Binding code should check a field for null before it uses that field.
 */
package com.bratetix.commonapp.module.rank.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.FollowView;
import com.bratetix.commonapp.widget.view.user.LevelView;
import com.bratetix.commonapp.widget.view.user.RankDesView;
import com.bratetix.commonapp.widget.view.user.SummaryView;

public class UserListHolder extends RecyclerView.ViewHolder {
    /**
     * Views for a single ranked entry. In a layout that lacks these ids, they remain null.
     */
    public TextView tv_name;
    public SummaryView tv_sumary;
    public FollowView iv_status;
    public AvatarView avatarView;
    public GenderView iv_gender;
    public LevelView levelView;

    public RankDesView tv_rankdes;

    public ImageView iv_icon;
    public TextView tv_position;


    /**
     * Three parallel groups follow, with suffixes 3, 2 and 1. Each group has an avatar, name,
     * gender, level, rank description, an avatar container and an info container.
     */
    public ImageView iv_top3bg;
    public AvatarView avatarView3;
    public TextView tv_name3;
    public GenderView iv_gender3;
    public LevelView levelView3;
    public RankDesView tv_rankdes3;
    public RelativeLayout avatarView3RL;
    public LinearLayout info3LL;

    public AvatarView avatarView2;
    public TextView tv_name2;
    public GenderView iv_gender2;
    public LevelView levelView2;
    public RankDesView tv_rankdes2;
    public RelativeLayout avatarView2RL;
    public LinearLayout info2LL;

    public AvatarView avatarView1;
    public TextView tv_name1;
    public GenderView iv_gender1;
    public LevelView levelView1;
    public RankDesView tv_rankdes1;
    public RelativeLayout avatarView1RL;
    public LinearLayout info1LL;

    /**
     * Every lookup runs once here, so later binds read fields directly. A cast throws
     * ClassCastException if a layout uses one of these ids for a view of another type.
     */
    public UserListHolder(View itemView) {
        super(itemView);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        tv_sumary = (SummaryView) itemView.findViewById(R.id.tv_sumary);
        iv_status = (FollowView) itemView.findViewById(R.id.iv_status);

        avatarView = (AvatarView) itemView.findViewById(R.id.avatarView);
        iv_gender = (GenderView) itemView.findViewById(R.id.iv_gender);
        levelView = (LevelView) itemView.findViewById(R.id.levelView);


        tv_rankdes = (RankDesView) itemView.findViewById(R.id.tv_rankdes);

        iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
        tv_position = (TextView) itemView.findViewById(R.id.tv_position);

        // Lookups for the three numbered groups. A group that is absent from the layout leaves all
        // of its fields null.
        iv_top3bg = (ImageView) itemView.findViewById(R.id.iv_top3bg);
        avatarView3 = (AvatarView) itemView.findViewById(R.id.avatarView3);
        tv_name3 = (TextView) itemView.findViewById(R.id.tv_name3);
        iv_gender3 = (GenderView) itemView.findViewById(R.id.iv_gender3);
        levelView3 = (LevelView) itemView.findViewById(R.id.levelView3);
        tv_rankdes3 = (RankDesView) itemView.findViewById(R.id.tv_rankdes3);
        avatarView3RL = (RelativeLayout) itemView.findViewById(R.id.avatarView3RL);
        info3LL = (LinearLayout) itemView.findViewById(R.id.info3LL);

        avatarView2 = (AvatarView) itemView.findViewById(R.id.avatarView2);
        tv_name2 = (TextView) itemView.findViewById(R.id.tv_name2);
        iv_gender2 = (GenderView) itemView.findViewById(R.id.iv_gender2);
        levelView2 = (LevelView) itemView.findViewById(R.id.levelView2);
        tv_rankdes2 = (RankDesView) itemView.findViewById(R.id.tv_rankdes2);
        avatarView2RL = (RelativeLayout) itemView.findViewById(R.id.avatarView2RL);
        info2LL = (LinearLayout) itemView.findViewById(R.id.info2LL);

        avatarView1 = (AvatarView) itemView.findViewById(R.id.avatarView1);
        tv_name1 = (TextView) itemView.findViewById(R.id.tv_name1);
        iv_gender1 = (GenderView) itemView.findViewById(R.id.iv_gender1);
        levelView1 = (LevelView) itemView.findViewById(R.id.levelView1);
        tv_rankdes1 = (RankDesView) itemView.findViewById(R.id.tv_rankdes1);
        avatarView1RL = (RelativeLayout) itemView.findViewById(R.id.avatarView1RL);
        info1LL = (LinearLayout) itemView.findViewById(R.id.info1LL);
    }
}

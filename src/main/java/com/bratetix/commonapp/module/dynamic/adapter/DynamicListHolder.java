/*
 * Looks up each view of a post row once, so binding reads fields instead of searching the view
 * tree. coverRL, iv_cover and iv_lock make up the video cover area, and ninepicView is the picture
 * grid. The text views carry the author name, time, content and the view, like and comment counts,
 * and iv_likestatus is the like toggle. The same holder type serves every layout
 * DynamicListAdapter inflates, including the footer.
 */
package com.bratetix.commonapp.module.dynamic.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.view.dynamic.ninepic.DynamicNinePicView;
import com.bratetix.commonapp.widget.view.user.AvatarView;

/**
 * Holds the views of the dynamic list and grid layouts; a field whose id is missing in the
 * inflated layout stays null, so binders check before use.
 */
public class DynamicListHolder extends RecyclerView.ViewHolder {
    public RelativeLayout coverRL;
    public ImageView iv_cover;
    public ImageView iv_lock;
    public AvatarView avatarView;
    public TextView tv_name;
    public TextView tv_time;
    public TextView tv_content;
    public TextView tv_viewnum;
    public TextView tv_likenum;
    public TextView tv_commentnum;
    public ImageView iv_likestatus;
    public DynamicNinePicView ninepicView;

    public DynamicListHolder(View itemView) {
        super(itemView);
        coverRL = itemView.findViewById(R.id.coverRL);
        iv_cover = itemView.findViewById(R.id.iv_cover);
        iv_lock = itemView.findViewById(R.id.iv_lock);
        avatarView = itemView.findViewById(R.id.avatarView);
        tv_name = itemView.findViewById(R.id.tv_name);
        tv_time = itemView.findViewById(R.id.tv_time);
        tv_content = itemView.findViewById(R.id.tv_content);
        tv_viewnum = itemView.findViewById(R.id.tv_viewnum);
        tv_likenum = itemView.findViewById(R.id.tv_likenum);
        tv_commentnum = itemView.findViewById(R.id.tv_commentnum);
        iv_likestatus = itemView.findViewById(R.id.iv_likestatus);
        ninepicView = itemView.findViewById(R.id.ninepicView);
    }
}

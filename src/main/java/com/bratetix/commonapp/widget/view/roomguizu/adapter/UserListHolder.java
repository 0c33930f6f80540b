/*
 * Holds the child views of an inflated row so adapters can bind without repeated lookups. Each
 * field is found by id once in the constructor. An id missing from the layout, as in the loading
 * footer, leaves its field null, so binders must check each field before use.
 */
package com.bratetix.commonapp.widget.view.roomguizu.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.roomguizu.GuiZuImgView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.LevelView;

public class UserListHolder extends RecyclerView.ViewHolder {

    public AvatarView avatarView;
    public GuiZuImgView iv_icon;
    public TextView tv_name;
    public GenderView iv_gender;
    public LevelView levelView;


    public UserListHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.avatarView);
        tv_name = itemView.findViewById(R.id.tv_name);
        iv_icon = itemView.findViewById(R.id.iv_icon);
        iv_gender = itemView.findViewById(R.id.iv_gender);
        levelView = itemView.findViewById(R.id.levelView);
    }
}

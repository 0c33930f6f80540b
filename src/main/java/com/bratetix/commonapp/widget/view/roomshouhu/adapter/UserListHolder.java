/*
 * View holder for the guard-user grid. It finds the avatar, name, guard icon and remaining-time
 * views by id once, when the holder is created. Any of these fields is null when the inflated
 * layout lacks that id, and UserGridAdapter checks each field for null before using it.
 */
package com.bratetix.commonapp.widget.view.roomshouhu.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.view.roomshouhu.ShouHuImgView;
import com.bratetix.commonapp.widget.view.user.AvatarView;

public class UserListHolder extends RecyclerView.ViewHolder {
    public AvatarView avatarView;
    public TextView tv_name;
    public ShouHuImgView iv_icon;
    public TextView tv_time;

    public UserListHolder(View contentView) {
        super(contentView);
        avatarView = (AvatarView) contentView.findViewById(R.id.avatarView);
        tv_name = (TextView) contentView.findViewById(R.id.tv_name);
        iv_icon = (ShouHuImgView) contentView.findViewById(R.id.iv_icon);
        tv_time = (TextView) contentView.findViewById(R.id.tv_time);
    }
}

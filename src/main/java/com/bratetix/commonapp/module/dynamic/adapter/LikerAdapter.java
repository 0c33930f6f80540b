/*
 * Shows the users who liked an item as a list of avatars, each bound from the user's id, avatar
 * update time and level fields in one layout.
 */
package com.bratetix.commonapp.module.dynamic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

public class LikerAdapter extends BaseAdapter<LikeHolder, User> {


    public LikerAdapter(Context context, ArrayList<User> list) {
        super(context, list);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_dynamicdetail_likers, parent, false);
    }

    @Override
    protected LikeHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new LikeHolder(itemView);
    }

    @Override
    protected void afterBindViewHolder(LikeHolder holder, int position) {
        // Null entries are left unbound, and the avatar view is null-checked so a layout without
        // it is skipped.
        User item = getItem(position);
        if (item == null) {
            return;
        }
        if (holder.avatarView != null) {
            holder.avatarView.setAvatarUrl(ApiUrls.getAvatarUrl(item.id,item.update_avatar_time));
            holder.avatarView.setGuiZuLevel(item.guizhu);
            holder.avatarView.setLevels(item.vip_util, item.viplevel);
        }
    }
}

/*
 * Binds each Gift to a grid cell from item_usergift_list. The image loads with a placeholder from
 * a URL that ApiUrls builds from giftimage, and the name and count go into text views.
 */
package com.bratetix.commonapp.module.user.activity.usergift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.pojo.gift.Gift;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

public class UserGiftGridAdapter extends BaseAdapter<UserGiftHolder, Gift> {


    public UserGiftGridAdapter(Context context, ArrayList<Gift> items) {
        super(context, items);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.item_usergift_list, parent, false);
        return v;
    }

    @Override
    protected UserGiftHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new UserGiftHolder(itemView);
    }

    @Override
    protected void afterBindViewHolder(UserGiftHolder holder, int position) {
        Gift gift = getItem(position);
        if (gift != null) {
            // Each view is null-checked, so a layout lacking one of these ids still binds the
            // others.
            if (holder.iv_gift != null) {
                ImageLoader.loadWithPlaceholder(getContext(), holder.iv_gift, ApiUrls.getGiftUrl(gift.giftimage));
            }
            if (holder.tv_name != null) {
                holder.tv_name.setText(gift.giftname);
            }
            if (holder.tv_count != null) {
                holder.tv_count.setText(gift.giftnum);
            }
        }
    }
}

/*
 * Renders a list of ZuZhangInfo entries, giving the entries at positions 0 and 1 their own layouts
 * and every later entry a third layout. Binding loads each entry's avatar. A tap on a row opens
 * the user-info screen through ActivityRouter, passing the entry's userid. setActivity has to be
 * called before any row is tapped, because the click handler launches from mActivity.
 */
package com.bratetix.commonapp.module.clan.detail.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.pojo.clan.ZuZhangInfo;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

public class ZuZhangAdapter extends BaseAdapter<ZuZhangHolder, ZuZhangInfo> {

    /**
     * Launch context for the router; it stays null until setActivity is called.
     */
    private Activity mActivity;

    public ZuZhangAdapter(Context context, ArrayList<ZuZhangInfo> items) {
        super(context, items);
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, which only returns 0, 1 or 2; any other value falls
        // through to the position-0 layout.
        switch (viewType) {
            case 0:
                return LayoutInflater.from(getContext()).inflate(R.layout.item_zuzhanglist_index0, parent, false);
            case 1:
                return LayoutInflater.from(getContext()).inflate(R.layout.item_zuzhanglist_index1, parent, false);
            case 2:
                return LayoutInflater.from(getContext()).inflate(R.layout.item_zuzhanglist_index2, parent, false);
        }
        return LayoutInflater.from(getContext()).inflate(R.layout.item_zuzhanglist_index0, parent, false);
    }

    @Override
    protected ZuZhangHolder createViewHolder(ViewGroup parent, View v, int viewType) {
        return new ZuZhangHolder(v);
    }

    @Override
    protected void afterBindViewHolder(ZuZhangHolder holder, int position) {
        ZuZhangInfo info = getItem(position);
        // The stored avatar value is turned into a full URL by ApiUrls.getImageUrl, and a
        // placeholder is shown while it loads.
        ImageLoader.loadWithPlaceholder(getContext(), holder.iv_avatar, ApiUrls.getImageUrl(info.avatar));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The target screen reads the id under the "USERID" key.
                intent.putExtra("USERID", info.userid);
                ActivityRouter.getActivity("USERINFOACTIVITY").launch(mActivity, intent);

            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 maps to type 0 and position 1 to type 1; any later position, for example 5,
        // maps to type 2.
        if (position == 0) {
            return 0;
        } else if (position == 1) {
            return 1;
        } else {
            return 2;
        }

    }
}

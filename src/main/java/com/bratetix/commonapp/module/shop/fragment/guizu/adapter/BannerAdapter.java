/*
 * Feeds a banner with one full-size image per GuiZuBuyItem: each page inflates
 * item_guizu_largeimg, wraps it in a BannerHolder, and on binding loads the item's large image
 * resource into that holder's image view through ImageLoader.
 */
package com.bratetix.commonapp.module.shop.fragment.guizu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.shop.guizu.GuiZuBuyItem;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.adapter.base.BaseBannerAdapter;

import java.util.ArrayList;

public class BannerAdapter extends BaseBannerAdapter<BannerHolder, GuiZuBuyItem> {

    public BannerAdapter(Context context, ArrayList<GuiZuBuyItem> datas) {
        super(context, datas);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_guizu_largeimg, parent, false);
    }

    @Override
    public BannerHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new BannerHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BannerHolder holder, int position) {
        // Only the large image resource is read from the item; no text is bound for a banner page.
        GuiZuBuyItem item = getItem(position);
        ImageLoader.loadResource(getContext(), holder.imageView, item.getLargeImgResId());
    }
}

/*
 * Shows a list of Vip entries as cells of half the screen width, each with the entry's price and
 * name. Views come from item_singlevip_list and are wrapped in SingleVipListHolder. Taps are
 * forwarded as the bound position to the VipItemClickListener given to setItemClick.
 */
package com.bratetix.commonapp.module.shop.fragment.vip.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.shop.vip.Vip;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.ScreenUtil;

public class SingleVipAdapter extends BaseAdapter<SingleVipListHolder, Vip> {
    private VipItemClickListener itemClick;

    public SingleVipAdapter(Context context, ArrayList<Vip> list) {
        super(context, list);
    }

    public void setItemClick(VipItemClickListener itemClick) {
        this.itemClick = itemClick;
    }

    @Override
    public View createItemView(ViewGroup viewGroup, int i) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_singlevip_list, viewGroup, false);
    }

    @Override
    protected void afterBindViewHolder(SingleVipListHolder ownViewHolder, int position) {

        // each item takes half the screen width
        DisplayMetrics dm = ScreenUtil.getDisplayMetrics(getContext());
        // Worked example: a 720-pixel-wide display gives 360-pixel cells, and odd widths round
        // down through integer division.
        int width = dm.widthPixels / 2;

        ownViewHolder.itemView.getLayoutParams().width = width;

        Vip bean = getItem(position);

        ownViewHolder.tv_price.setText(bean.price);
        ownViewHolder.tv_vip.setText(bean.name);
        // A new listener is attached on each bind, so a recycled view reports the position it was
        // last bound to rather than an earlier one.
        ownViewHolder.itemView.setOnClickListener(new SingleVipClickListener(position, bean));

    }

    private class SingleVipClickListener implements View.OnClickListener {
        private Vip item;
        private int position;

        public SingleVipClickListener(int position, Vip item) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Until setItemClick has supplied a listener, the tap is ignored.
            if (itemClick != null) {
                itemClick.onItemClick(position);
            }
        }
    }

    @Override
    protected SingleVipListHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new SingleVipListHolder(itemView);
    }
}

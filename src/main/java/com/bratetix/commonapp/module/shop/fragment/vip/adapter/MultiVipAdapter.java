/*
 * Shows a list of Vip entries as cells sized to half the screen width, each showing the entry's
 * name and selected state. Item views are inflated from item_multivip_list and wrapped in
 * MultiVipListHolder. The bind hook sizes each cell, fills it and attaches a click listener that
 * reports the bound position to the VipItemClickListener given to setItemClick.
 */
package com.bratetix.commonapp.module.shop.fragment.vip.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.shop.activity.shouhu.adapter.MultiVipListHolder;
import com.bratetix.commonapp.pojo.shop.vip.Vip;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.ScreenUtil;

public class MultiVipAdapter extends BaseAdapter<MultiVipListHolder, Vip> {
    private VipItemClickListener itemClick;

    public MultiVipAdapter(Context context, ArrayList<Vip> list) {
        super(context, list);
    }

    public void setItemClick(VipItemClickListener itemClick) {
        this.itemClick = itemClick;
    }

    @Override
    public View createItemView(ViewGroup viewGroup, int i) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_multivip_list, viewGroup, false);
    }

    @Override
    protected void afterBindViewHolder(MultiVipListHolder ownViewHolder, int position) {

        // each item takes half the screen width
        DisplayMetrics dm = ScreenUtil.getDisplayMetrics(getContext());
        // Integer division rounds down, so a 1080-pixel screen gives 540-pixel cells and a
        // 1081-pixel screen also gives 540; two cells fill one screen width.
        int width = dm.widthPixels / 2;

        ownViewHolder.itemView.getLayoutParams().width = width;

        Vip bean = getItem(position);
        ownViewHolder.tv_name.setText(bean.name);
        // Mirrors the Vip's selected flag onto the view's selected state, which state-list
        // drawables or colours in the layout can react to.
        ownViewHolder.tv_name.setSelected(bean.selected);
        ownViewHolder.itemView.setOnClickListener(new MultiVipClickListener(position, bean));

    }

    private class MultiVipClickListener implements View.OnClickListener {
        private Vip item;
        private int position;

        public MultiVipClickListener(int position, Vip item) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // itemClick is read when the tap happens, so a listener set after binding still gets
            // clicks, and taps made before any listener is set are dropped; only the bound
            // position is passed, not the Vip.
            if (itemClick != null) {
                itemClick.onItemClick(position);
            }
        }
    }

    @Override
    protected MultiVipListHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new MultiVipListHolder(itemView);
    }
}

/*
 * Binds ShouHuItem entries into a list of name cells, each sized to half the screen width and
 * shown selected from the item's own flag. BaseAdapter drives the inflate, holder and bind hooks,
 * and a tap on a cell passes the bound position to the listener given to setItemClick, doing
 * nothing when none is set.
 */
package com.bratetix.commonapp.module.shop.activity.shouhu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.shouhu.ShouHuItem;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.ScreenUtil;

public class MultiShouHuAdapter extends BaseAdapter<MultiVipListHolder, ShouHuItem> {

    public MultiShouHuAdapter(Context context, ArrayList<ShouHuItem> dataList) {
        super(context, dataList);
    }


    /**
     * Read when the click happens, so a listener set after binding still receives taps on cells
     * already on screen.
     */
    private ItemClickListener itemClick;

    public void setItemClick(ItemClickListener itemClick) {
        this.itemClick = itemClick;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_multishouhu_list, parent, false);
    }

    @Override
    protected MultiVipListHolder createViewHolder(ViewGroup parent, View convertView, int viewType) {
        return new MultiVipListHolder(convertView);
    }

    @Override
    protected void afterBindViewHolder(MultiVipListHolder holder, int position) {
        // Integer division: a 1081-pixel-wide display gives 540-pixel cells.
        int width = ScreenUtil.getDisplayMetrics(getContext()).widthPixels / 2;// 每项占屏幕宽度的一半，一屏显示2个
        holder.itemView.getLayoutParams().width = width;
        ShouHuItem item = getItem(position);
        holder.tv_name.setText(item.name);
        holder.tv_name.setSelected(item.selected);
        // A fresh handler per bind captures that bind's position, so the reported position is the
        // one from the last bind of this view.
        holder.itemView.setOnClickListener(new ItemClickHandler(position,item));
    }


    private class ItemClickHandler implements View.OnClickListener {
        //点击事件处理类
        private ShouHuItem item;
        private int position;

        public ItemClickHandler(int position, ShouHuItem item) {
           this.item=item;
            this.position=position;
        }

        @Override
        public void onClick(View v) {
            if (itemClick != null) {
                itemClick.onItemClick(position);
            }
        }
    }
}

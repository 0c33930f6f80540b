/*
 * Keeps the list adapter's footer handling, click binding and load-more trigger. It swaps in a
 * grid cell layout and sets each cell's width from the list width.
 */
package com.bratetix.commonapp.module.message.activity.labahall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.laba.LaBaItemData;

import java.util.ArrayList;

import lib.util.ScreenUtil;

/**
 * The list adapter laid out as spanSize cells per row; each message cell takes an equal share of
 * the list width.
 */
public class LabaGridAdapter extends LabaListAdapter {
    /**
     * The default of 1 gives full-width cells; the value is a divisor, so it must be at least 1.
     */
    private int spanSize = 1;

    public LabaGridAdapter(Context context, ArrayList<LaBaItemData> items) {
        super(context, items);
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // The footer keeps the list footer layout, which the base bind sizes to full width.
        if (viewType == LAYOUT_TYPE_LOADMORE) {
            return super.createItemView(parent, viewType);
        }
        return LayoutInflater.from(getContext()).inflate(R.layout.item_laba_grid, parent, false);
    }

    @Override
    protected void afterBindViewHolder(LabaListHolder holder, int position) {
        // Only message cells are sized here; the footer (null item) is sized by the base class.
        if (getItem(position) != null) {
            int width = mainView == null ? ScreenUtil.getDisplayMetrics(getContext()).widthPixels : mainView.getWidth();
            // Example: a width of 1080 with spanSize 3 gives 360 per cell; integer division drops
            // remainders, so 1080 / 7 gives 154.
            holder.itemView.getLayoutParams().width = width / spanSize;
        }
        // Called after the width is set, so the base class binds content and the click on the
        // sized cell.
        super.afterBindViewHolder(holder, position);
    }
}

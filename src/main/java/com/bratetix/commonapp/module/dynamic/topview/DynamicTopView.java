/*
 * Lays out a full-size horizontal RecyclerView of tab-like filter items, splitting the view's
 * measured width among at most four visible entries. setData stores the items and style resources
 * and asks updateAdapter to build the adapter. That build waits until onLayout has captured a
 * width, so the first layout may be what actually builds it. Clicking an item posts an
 * ItemSelectData on the EventBus and then calls select. select moves the selected flag, rebinds
 * every row to restyle it, and scrolls when there are more than four items.
 */
package com.bratetix.commonapp.module.dynamic.topview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.dynamic.top.DynamicTopItem;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.CollectionUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 顶部排序的筛选按钮
 */

public class DynamicTopView extends RelativeLayout {
    /**
     * With more items than this, each row is still one quarter of the width and the rest are
     * reached by scrolling.
     */
    private static final int MAX_VISIBLE_COUNT = 4;
    /**
     * Zero means not measured yet; it is filled once from the first layout and never refreshed, so
     * later size changes keep the old item width.
     */
    private int containerWidth = 0;
    private int itemWidth;
    private TopItemAdapter adapter;
    private ArrayList<DynamicTopItem> items;
    private Activity activity;

    private MyRecyclerView recyclerView;

    private int unselectedColor;
    private int selectedColor;

    private float unselectedTextSize;
    private float selectedTextSize;

    private ItemSelectData selectData;
    private boolean loaded = false;//标识是否加载过

    public DynamicTopView(Context context) {
        super(context);
        initView();
    }

    public DynamicTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DynamicTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DynamicTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (containerWidth == 0) {
            containerWidth = getWidth();
        }
        // Lets a setData call made before the first layout finish building the adapter now; after
        // that, the loaded flag makes this a no-op.
        if (!CollectionUtil.isEmpty(items)) {
            updateAdapter();
        }
    }

    private void initView() {
        if (recyclerView == null) {
            recyclerView = new MyRecyclerView(getContext());
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(recyclerView, layoutParams);
        }
    }

    /**
     * Clearing loaded makes the next updateAdapter build a fresh adapter for the new list. Colors
     * and sizes are read before that adapter exists so that binding can use them.
     */
    public void setData(Activity activity, ArrayList<DynamicTopItem> items) {
        loaded = false;
        this.activity = activity;
        this.items = items;
        unselectedColor = getResources().getColor(R.color.dynamic_top_txt_no);
        selectedColor = getResources().getColor(R.color.dynamic_top_txt_on);
        unselectedTextSize = getResources().getDimension(R.dimen.dynamic_top_txt_no);
        selectedTextSize = getResources().getDimension(R.dimen.dynamic_top_txt_on);

        updateAdapter();
    }

    private void updateAdapter() {
        if (containerWidth == 0) {
            return;
        }
        if (loaded) {
            return;
        }
        loaded = true;
        // Example: a 1080 px container with 6 items gives 4 visible, each 270 px wide; with 3
        // items, each is 360 px.
        int visibleCount = items.size() > MAX_VISIBLE_COUNT ? MAX_VISIBLE_COUNT : items.size();
        itemWidth = containerWidth / visibleCount;
        adapter = new TopItemAdapter(activity, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Any exception is dropped, so calling this before setData, while items or adapter is still
     * null, does nothing.
     */
    public void select(int position) {
        try {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                if (i == position) {
                    items.get(i).selected = true;
                } else {
                    items.get(i).selected = false;
                }
            }
            adapter.notifyDataSetChanged();
            if (size > MAX_VISIBLE_COUNT) {
                //超过了最大数量 尝试滚动
                int pos = position - 1;
                if (pos < 0) {
                    pos = 0;
                }
                recyclerView.smoothScrollToPosition(pos, 150);
            }
        } catch (Exception e) {
        }
    }

    private class TopItemAdapter extends BaseAdapter<ItemViewHolder, DynamicTopItem> {

        public TopItemAdapter(Context context, ArrayList<DynamicTopItem> list) {
            super(context, list);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_dynamic_top_func, parent, false);
        }

        @Override
        protected ItemViewHolder createViewHolder(ViewGroup parent, View view, int viewType) {
            return new ItemViewHolder(view);
        }

        @Override
        protected void afterBindViewHolder(ItemViewHolder holder, int position) {
            // Set on every bind so that recycled views also take the shared width computed in
            // updateAdapter.
            holder.itemView.getLayoutParams().width = itemWidth;
            DynamicTopItem item = getItem(position);
            ItemClickListener clickListener = new ItemClickListener(item, position);
            holder.nameView.setText(item.name);
            if (item.selected) {
                // The layout may lack an underline view, so it is toggled only when present.
                if (holder.underlineView != null) {
                    holder.underlineView.setVisibility(VISIBLE);
                }
                holder.nameView.setTextColor(selectedColor);
                // Pixel units are used because getDimension already returns pixels.
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
            } else {
                if (holder.underlineView != null) {
                    holder.underlineView.setVisibility(INVISIBLE);
                }
                holder.nameView.setTextColor(unselectedColor);
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unselectedTextSize);
            }
            holder.itemView.setOnClickListener(clickListener);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public View underlineView;//下划线

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            underlineView = itemView.findViewById(R.id.underline);
        }
    }

    /**
     * Holds the item and position captured at bind time; since every bind creates a new listener,
     * they match the row's current contents.
     */
    private class ItemClickListener implements OnClickListener {

        private DynamicTopItem item;
        private int position;

        public ItemClickListener(DynamicTopItem item, int position) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // One ItemSelectData is reused and mutated for every click, so subscribers that keep
            // it will see later selections.
            if (selectData == null) {
                selectData = new ItemSelectData();
            }
            selectData.position = position;
            selectData.item = item;
            // Posted before select runs, so a subscriber delivered synchronously still sees the
            // old selected flags.
            EventBus.getDefault().post(selectData);
            select(position);
        }
    }
}

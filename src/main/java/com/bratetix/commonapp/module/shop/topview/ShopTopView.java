/*
 * Horizontal strip of shop top tabs, built on a MyRecyclerView that fills this layout. setData
 * stores the items and the two text colors, but the adapter is built only once the view's width is
 * known from onLayout, which calls setupList again; adapterReady limits this to one build per
 * setData. The width is split so that at most four tabs are on screen at once. Tapping a tab posts
 * a reused ItemSelectData on EventBus, then marks that tab selected, recolors the list and, when
 * there are more than four tabs, scrolls the strip.
 */
package com.bratetix.commonapp.module.shop.topview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.shop.top.ShopTopItem;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.CollectionUtil;

import org.greenrobot.eventbus.EventBus;

public class ShopTopView extends RelativeLayout {
    private MyRecyclerView recyclerView;
    private Activity activity;
    private ShopTopAdapter adapter;
    private ArrayList<ShopTopItem> items;
    private ItemSelectData selectData;

    /**
     * Captured on the first layout that reports a non-zero width. Zero means the view is not yet
     * measured, and setupList then waits.
     */
    private int width = 0;
    private int textColorOff;
    private int textColorOn;
    private int itemWidth;
    private static final int MAX_VISIBLE_COUNT = 4;
    /**
     * Set when setupList builds the adapter and cleared by setData, so layouts after the build
     * don't recreate it.
     */
    private boolean adapterReady = false;

    public ShopTopView(Context context) {
        super(context);
        initView();
    }

    public ShopTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ShopTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ShopTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (width == 0) {
            width = getWidth();
        }
        // Each layout retries the build for data that arrived before the width was known;
        // setupList returns at once if it has already run.
        if (!CollectionUtil.isEmpty(items)) {
            setupList();
        }
    }

    private void initView() {
        if (recyclerView == null) {
            recyclerView = new MyRecyclerView(getContext());
            RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(recyclerView, lp);
        }
    }

    public void setData(Activity activity, ArrayList<ShopTopItem> items) {
        adapterReady = false;
        this.activity = activity;
        this.items = items;
        textColorOff = getResources().getColor(R.color.shop_top_txt_no);
        textColorOn = getResources().getColor(R.color.shop_top_txt_on);
        // 如果未到onLayout,先不弄
        setupList();
    }

    private void setupList() {
        if (width == 0) {
            return;
        }
        if (adapterReady) {
            return;
        }
        adapterReady = true;
        int count = items.size();
        int showCount = count > MAX_VISIBLE_COUNT ? MAX_VISIBLE_COUNT : count;
        // E.g. 1080 px with 6 items gives 1080/4 = 270 px each, so the strip scrolls. With 3 items
        // it gives 360 px each. An empty list gets a width of zero, so the strip shows nothing.
        itemWidth = showCount > 0 ? width / showCount : 0;
        adapter = new ShopTopAdapter(activity, items);
        LinearLayoutManager llm = new lib.recyclerview.LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Marks only the given position as selected, clears all the others, then redraws every bound
     * row so the colors follow.
     */
    public void selectItem(int position) {
        try {
            int count = items.size();
            for (int i = 0; i < count; i++) {
                if (i == position) {
                    items.get(i).selected = true;
                } else {
                    items.get(i).selected = false;
                }
            }
            adapter.notifyDataSetChanged();
            if (count > MAX_VISIBLE_COUNT) {
                // 滚动到选中项的前一项
                int targetPosition = position - 1;
                if (targetPosition < 0) {
                    targetPosition = 0;
                }
                recyclerView.smoothScrollToPosition(targetPosition, 150.0F);
            }
        } catch (Exception e) {
            // 忽略刷新或滚动时的异常
        }
    }

    private class ShopTopAdapter extends BaseAdapter {

        public ShopTopAdapter(Context context, ArrayList<ShopTopItem> items) {
            super(context, items);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.item_shop_top_func, parent, false);
            return v;
        }

        @Override
        protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent, View view, int viewType) {
            return newViewHolder(parent, view, viewType);
        }

        @Override
        protected void afterBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemViewHolder) holder, position);
        }

        protected ItemViewHolder newViewHolder(ViewGroup parent, View view, int viewType) {
            return new ItemViewHolder(view);
        }

        protected void bindItem(ItemViewHolder holder, int position) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // Every cell gets the width computed in setupList, so the tabs share the strip evenly.
            lp.width = itemWidth;
            ShopTopItem item = (ShopTopItem) getItem(position);
            // The listener keeps the position from bind time, and both the posted event and
            // selectItem use it.
            ItemClickListener clickListener = new ItemClickListener(item, position);
            holder.nameView.setText(item.name);
            if (item.selected) {
                holder.nameView.setTextColor(textColorOn);
            } else {
                holder.nameView.setTextColor(textColorOff);
            }
            holder.itemView.setOnClickListener(clickListener);
        }
    }

    private class ItemClickListener implements OnClickListener {

        private ShopTopItem item;
        private int position;

        public ItemClickListener(ShopTopItem item, int position) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // One ItemSelectData is created on the first tap and reused, so subscribers get the
            // same object with a new position and item on each tap.
            if (selectData == null) {
                selectData = new ItemSelectData();
            }
            selectData.position = position;
            selectData.item = item;
            EventBus.getDefault().post(selectData);
            selectItem(position);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);

        }
    }
}

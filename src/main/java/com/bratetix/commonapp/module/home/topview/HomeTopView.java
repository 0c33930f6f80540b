/*
 * Horizontal RecyclerView strip of home tabs whose item width is set by the view's own width. The
 * list can only be built once both the items, from setItems, and a non-zero width, from onLayout,
 * are known; setupList is called from both places and builds the adapter once. A tap posts
 * ItemSelectData, then selectTab marks one item selected, redraws the list and, in long strips,
 * scrolls to keep the choice in view.
 */
package com.bratetix.commonapp.module.home.topview;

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
import com.bratetix.commonapp.pojo.home.top.HomeTopItem;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.CollectionUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Category tab strip at the top of home: up to MAX_VISIBLE_COUNT items share the width; a tap posts ItemSelectData and highlights the item.
 */
public class HomeTopView extends RelativeLayout {
    /**
     * Items share the width up to this count; with more items the strip scrolls.
     */
    private static final int MAX_VISIBLE_COUNT = 4;
    private MyRecyclerView recyclerView;
    private Activity activity;
    private HomeTopAdapter adapter;
    /**
     * The caller's list is used directly, so selectTab changes the selected flags on the caller's
     * items.
     */
    private ArrayList<HomeTopItem> items;
    private ItemSelectData selectData;

    /**
     * Stays 0 until a layout pass reports a non-zero width, and is never updated after that.
     */
    private int width = 0;
    /**
     * Width given to every item when it binds, worked out in setupList.
     */
    private int itemWidth;
    private int textColorOff;
    private int textColorOn;
    /**
     * True once the adapter has been built for the current items; setItems clears it so a new list
     * is built again.
     */
    private boolean adapterReady = false;

    public HomeTopView(Context context) {
        super(context);
        initView();
    }

    public HomeTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HomeTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Takes only the first non-zero width, so later size changes do not resize items.
        if (width == 0) {
            width = getWidth();
        }
        // Called on every layout pass, but setupList returns at once after the first build.
        if (!CollectionUtil.isEmpty(items)) {
            // when setItems comes before the first layout, the list is built here once the width is known
            setupList();
        }
    }

    private void initView() {
        // Guards against adding a second RecyclerView if initView runs again.
        if (recyclerView == null) {
            recyclerView = new MyRecyclerView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(recyclerView, lp);
        }
    }

    public void setItems(Activity activity, ArrayList<HomeTopItem> items) {
        // Cleared before setupList so a second setItems call replaces the adapter.
        adapterReady = false;
        this.activity = activity;
        this.items = items;
        textColorOff = getResources().getColor(R.color.home_top_txt_no);
        textColorOn = getResources().getColor(R.color.home_top_txt_on);
        setupList();
    }

    private void setupList() {
        // Before the first layout the width is still 0, so building waits for onLayout.
        if (width == 0 || adapterReady) {
            return;
        }
        adapterReady = true;
        int count = items.size();
        // Only up to 4 items split the width. For example, width 1080 with 6 items gives a
        // showCount of 4 and items 270 wide, so two of them start off screen.
        int showCount = count > MAX_VISIBLE_COUNT ? MAX_VISIBLE_COUNT : count;
        itemWidth = width / showCount;
        adapter = new HomeTopAdapter(activity, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Sets exactly one item as selected; a position outside the list leaves none selected.
     */
    public void selectTab(int position) {
        try {
            int count = items.size();
            for (int i = 0; i < count; i++) {
                items.get(i).selected = i == position;
            }
            adapter.notifyDataSetChanged();
            // Short strips never scroll, because every item is already visible.
            if (count > MAX_VISIBLE_COUNT) {
                // scroll to the item before the selected one
                int targetPosition = position - 1;
                if (targetPosition < 0) {
                    targetPosition = 0;
                }
                // Targets the item before the selected one, floored at 0. For example, tapping
                // position 3 of 6 scrolls to 2, which leaves a neighbour visible on the left.
                recyclerView.smoothScrollToPosition(targetPosition, 150.0F);
            }
        } catch (Exception e) {
            // ignored while the list isn't built
        }
    }

    private class HomeTopAdapter extends BaseAdapter<ItemViewHolder, HomeTopItem> {

        public HomeTopAdapter(Context context, ArrayList<HomeTopItem> items) {
            super(context, items);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_home_top_func, parent, false);
        }

        @Override
        protected ItemViewHolder createViewHolder(ViewGroup parent, View view, int viewType) {
            return new ItemViewHolder(view);
        }

        @Override
        protected void afterBindViewHolder(ItemViewHolder holder, int position) {
            // Forces every item to the shared width, because the item layout's own width is
            // overridden on each bind.
            holder.itemView.getLayoutParams().width = itemWidth;
            HomeTopItem item = getItem(position);
            holder.nameView.setText(item.name);
            holder.nameView.setTextColor(item.selected ? textColorOn : textColorOff);
            // A fresh listener on each bind captures this item and position for the click.
            holder.itemView.setOnClickListener(new ItemClickListener(item, position));
        }
    }

    private class ItemClickListener implements OnClickListener {

        private HomeTopItem item;
        private int position;

        public ItemClickListener(HomeTopItem item, int position) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // One ItemSelectData is reused, so its fields are overwritten on each tap and a
            // subscriber holding on to it sees the latest tap.
            if (selectData == null) {
                selectData = new ItemSelectData();
            }
            selectData.position = position;
            selectData.item = item;
            // The event is posted before the highlight changes in selectTab.
            EventBus.getDefault().post(selectData);
            selectTab(position);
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

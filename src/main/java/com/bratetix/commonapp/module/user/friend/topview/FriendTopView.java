/*
 * Shows friend top items as a horizontal row in a RecyclerView that fills this RelativeLayout, and
 * splits the view's width among up to four items. setData stores the list and colors, but the
 * adapter is built only once a layout pass has recorded a non-zero width, so setupAdapter takes
 * effect from whichever of setData or onLayout comes later. A tap posts the shared ItemSelectData
 * on the default EventBus, then selectItem marks that one item, redraws, and scrolls when the row
 * overflows.
 */
package com.bratetix.commonapp.module.user.friend.topview;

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
import com.bratetix.commonapp.pojo.user.friend.FriendTopItem;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.CollectionUtil;
import org.greenrobot.eventbus.EventBus;

public class FriendTopView extends RelativeLayout {
    /**
     * This many items share the width at once; with more, each still gets a quarter of the width
     * and the row scrolls.
     */
    private static final int MAX_VISIBLE_ITEMS = 4;
    private MyRecyclerView recyclerView;
    private ArrayList<FriendTopItem> items;
    private FriendTopAdapter adapter;
    private Activity activity;
    private int itemWidth;
    /**
     * Taken from the first layout with a non-zero width and not updated after, so later size
     * changes keep the old item width.
     */
    private int width = 0;
    /**
     * Set once the adapter is built for the current data; setData clears it so new data gets one
     * fresh adapter, while repeated layouts don't rebuild it.
     */
    private boolean loaded = false;
    private int normalTextColor;
    private int selectedTextColor;
    /**
     * One instance reused by every click: each tap overwrites its fields and posts the same object
     * again.
     */
    private ItemSelectData selectData;

    public FriendTopView(Context context) {
        super(context);
        initRecyclerView();
    }

    public FriendTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRecyclerView();
    }

    public FriendTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRecyclerView();
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FriendTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initRecyclerView();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (width == 0) {
            width = getWidth();
        }
        // Covers data set before the first layout, when setData returned early because width was
        // still 0.
        if (!CollectionUtil.isEmpty(items)) {
            setupAdapter();
        }
    }

    private void initRecyclerView() {
        if (recyclerView == null) {
            recyclerView = new MyRecyclerView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(recyclerView, lp);
        }
    }

    public void setData(Activity activity, ArrayList<FriendTopItem> data) {
        loaded = false;
        this.activity = activity;
        items = data;
        normalTextColor = getResources().getColor(R.color.friend_top_txt_no);
        selectedTextColor = getResources().getColor(R.color.friend_top_txt_on);
        setupAdapter();
    }

    private void setupAdapter() {
        if (width == 0) {
            return;
        }
        if (loaded) {
            return;
        }
        loaded = true;
        int count = items.size();
        if (count > MAX_VISIBLE_ITEMS) {
            count = MAX_VISIBLE_ITEMS;
        }
        // Example: width 1080 with 6 items uses count 4, giving 270 per item; with 3 items each
        // gets 360.
        itemWidth = width / count;
        adapter = new FriendTopAdapter(activity, items);
        // 0 = horizontal orientation
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Selects only the given index and clears all others. If the adapter is not built yet,
     * notifyDataSetChanged throws and the catch ends the call quietly, leaving the flags already
     * changed.
     */
    public void selectItem(int position) {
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
            if (size > MAX_VISIBLE_ITEMS) {
                // Targets the item before the selected one, clamped at 0; for position 0 or 1 the
                // target is 0.
                int i = position - 1;
                if (i < 0) {
                    i = 0;
                }
                recyclerView.smoothScrollToPosition(i, 150.0f);
            }
        } catch (Exception e) {

        }
    }


    private class FriendTopAdapter extends BaseAdapter<ItemViewHolder, FriendTopItem> {

        @Override
        protected void afterBindViewHolder(ItemViewHolder viewHolder, int position) {
            bindItem(viewHolder, position);
        }

        @Override
        protected ItemViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return newViewHolder(parent, itemView, viewType);
        }

        public FriendTopAdapter(Context context, ArrayList<FriendTopItem> list) {
            super(context, list);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_friend_top_func, parent, false);
        }

        protected ItemViewHolder newViewHolder(ViewGroup parent, View itemView, int viewType) {
            ItemViewHolder holder = new ItemViewHolder(itemView);
            return holder;
        }

        /**
         * Sets the cell width on every bind from itemWidth, and picks the text color from the
         * item's selected flag, so the redraw after selectItem recolors every cell.
         */
        protected void bindItem(ItemViewHolder holder, int position) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            lp.width = itemWidth;

            FriendTopItem item = getItem(position);
            ItemClickListener clickListener = new ItemClickListener(item, position);
            holder.nameView.setText(item.name);
            if (item.selected) {
                holder.nameView.setTextColor(selectedTextColor);
            } else {
                holder.nameView.setTextColor(normalTextColor);
            }
            holder.itemView.setOnClickListener(clickListener);
        }
    }

    /**
     * Captures the item and position at bind time; each rebind creates a new listener, so the
     * captured values follow the current list.
     */
    private class ItemClickListener implements OnClickListener {
        private int position;
        private FriendTopItem item;

        public ItemClickListener(FriendTopItem item, int position) {
            this.position = position;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            if (selectData == null) {
                selectData = new ItemSelectData();
            }
            selectData.position = position;
            selectData.item = item;
            EventBus.getDefault().post(selectData);

            // Posting comes first, so subscribers get the event before the row's selection and
            // scroll are updated.
            selectItem(position);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;


        public ItemViewHolder(View item) {
            super(item);
            nameView = (TextView) item.findViewById(R.id.tv_name);

        }
    }


}

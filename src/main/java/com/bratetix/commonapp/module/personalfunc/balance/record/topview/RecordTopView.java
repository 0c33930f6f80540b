/*
 * Shows a horizontal strip of tab items in a RecyclerView that fills this RelativeLayout. Each
 * item's width is the view width divided by at most four, so the adapter is only created once a
 * layout pass has measured the width. setData may come before or after that pass, and setupAdapter
 * runs from whichever comes second. Tapping an item posts the shared ItemSelectData through
 * EventBus, then highlights the item with selectPosition, which also scrolls when there are more
 * than four items.
 */
package com.bratetix.commonapp.module.personalfunc.balance.record.topview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.record.RecordTopItem;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.CollectionUtil;

import org.greenrobot.eventbus.EventBus;

public class RecordTopView extends RelativeLayout {
    /**
     * Captured from the first layout pass that reports a non-zero width, and kept after that.
     */
    private int viewWidth = 0;
    private MyRecyclerView recyclerView;
    private ArrayList<RecordTopItem> items;
    private int itemWidth;
    private Activity activity;
    private static final int MAX_VISIBLE = 4;
    private TopItemAdapter adapter;
    /**
     * Makes setupAdapter run once per setData, even though onLayout calls it on every layout pass.
     */
    private boolean adapterSet = false;
    private int selectedColor;
    private int unselectedColor;
    /**
     * A single instance is reposted on every click, with its fields overwritten each time.
     */
    private ItemSelectData selectData;

    public RecordTopView(Context context) {
        super(context);
        initRecycler();
    }

    public RecordTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRecycler();
    }

    public RecordTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRecycler();
    }

    @TargetApi(21)
    public RecordTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initRecycler();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (viewWidth == 0) {
            viewWidth = getWidth();
        }
        if (!CollectionUtil.isEmpty(items)) {
            setupAdapter();
        }
    }

    private void initRecycler() {
        if (recyclerView == null) {
            recyclerView = new MyRecyclerView(getContext());
            // -1 is MATCH_PARENT for both sides, so the list covers the whole view.
            LayoutParams params = new LayoutParams(-1, -1);
            addView(recyclerView, params);
        }
    }

    public void setData(Activity activity, ArrayList<RecordTopItem> items) {
        adapterSet = false;
        this.activity = activity;
        this.items = items;
        unselectedColor = getResources().getColor(R.color.record_top_txt_no);
        selectedColor = getResources().getColor(R.color.record_top_txt_on);
        setupAdapter();
    }


    private void setupAdapter() {
        if (viewWidth == 0) {
            return;
        }
        if (adapterSet) {
            return;
        }
        adapterSet = true;
        // Up to four items share the width, e.g. a width of 1080 with 3 items gives 360 each, and
        // with 6 items gives 270, so four are visible and the rest scroll.
        int visible = 4;
        int childCount = items.size();
        if (childCount <= visible) {
            visible = childCount;
        }
        itemWidth = viewWidth / visible;
        adapter = new TopItemAdapter(activity, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    public void selectPosition(int position) {
        try {
            // If this is called before setData, items is null and the resulting exception is
            // caught, so nothing changes.
            int size = items.size();
            for (int i = 0; i < size; i++) {
                if (i == position) {
                    items.get(i).selected = true;
                } else {
                    items.get(i).selected = false;
                }
            }
            adapter.notifyDataSetChanged();

            if (size > MAX_VISIBLE) {
                // Scrolls to the item before the selected one so a neighbour stays visible, e.g.
                // selecting 5 scrolls to 4, while selecting 0 stays at 0.
                int newPosition = position - 1;
                if (newPosition < 0) {
                    newPosition = 0;
                }
                recyclerView.smoothScrollToPosition(newPosition, 150);
            }
        } catch (Exception e) {
        }

    }

    private class TopItemAdapter extends BaseAdapter<TopItemHolder, RecordTopItem> {

        public TopItemAdapter(Context context, ArrayList<RecordTopItem> mDatas) {
            super(context, mDatas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_record_top_func, parent, false);
        }

        @Override
        protected TopItemHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            TopItemHolder holder = new TopItemHolder(itemView);
            return holder;
        }

        @Override
        protected void afterBindViewHolder(TopItemHolder holder, int position) {
            // The width is applied on every bind because itemWidth is computed in setupAdapter,
            // not in the layout file.
            holder.itemView.getLayoutParams().width = itemWidth;

            RecordTopItem item = getItem(position);
            // A new listener is created on each bind, holding this item and its current position.
            TopItemClickListener itemClickListener = new TopItemClickListener(item, position);
            holder.title.setText(item.name);
            if (item.selected) {
                // The underline view may be absent from the layout, so it is null-checked.
                if (holder.underline != null) {
                    holder.underline.setVisibility(VISIBLE);
                }
                holder.title.setTextColor(selectedColor);
            } else {
                if (holder.underline != null) {
                    holder.underline.setVisibility(INVISIBLE);
                }
                holder.title.setTextColor(unselectedColor);
            }
            holder.itemView.setOnClickListener(itemClickListener);
        }
    }

    private class TopItemClickListener implements OnClickListener {
        private RecordTopItem item;
        private int position;

        public TopItemClickListener(RecordTopItem item, int position) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (selectData == null) {
                selectData = new ItemSelectData();
            }
            selectData.position = position;
            selectData.item = item;
            // Listeners receive the clicked position before the strip updates its own highlight.
            EventBus.getDefault().post(selectData);

            selectPosition(position);
        }
    }

    private class TopItemHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public View underline;

        public TopItemHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_name);
            underline = itemView.findViewById(R.id.underline);
        }
    }


}

/*
 * Shows ranking tabs as a horizontal list in a RecyclerView that fills this layout, giving each
 * tab a fixed width so that at most four share the view's width. The adapter can be built only
 * once both the items from setData and a measured width from onLayout are present, so whichever
 * arrives last calls initAdapter. The initialized flag keeps later layout passes from rebuilding
 * it. A tab click posts a reused ItemSelectData on the default EventBus, then selectItem marks
 * that tab alone as selected, rebinds to recolor and underline, and scrolls when the list
 * overflows.
 */
package com.bratetix.commonapp.module.rank.topview;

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
import com.bratetix.commonapp.pojo.rank.top.RankTopItem;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.CollectionUtil;

import org.greenrobot.eventbus.EventBus;

public class RankTopView extends RelativeLayout {
    private static final int MAX_VISIBLE_COUNT = 4;
    private MyRecyclerView recyclerView;
    private Activity activity;
    private ArrayList<RankTopItem> items;
    private TopAdapter adapter;
    private int itemWidth;
    /**
     * Zero means not yet measured; it is captured at the first layout that reports a non-zero
     * width and is not updated on later resizes.
     */
    private int viewWidth = 0;
    private ItemSelectData selectData;
    private int normalColor;
    private int selectedColor;
    private boolean initialized = false;

    public RankTopView(Context context) {
        super(context);
        initView();
    }

    public RankTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RankTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
    public RankTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (viewWidth == 0) {
            viewWidth = getWidth();
        }
        // After the first build initAdapter returns at once, so repeated layout passes do not
        // recreate the adapter.
        if (!CollectionUtil.isEmpty(items)) {//如果数据加载比控件顺序要晚
            initAdapter();
        }
    }

    private void initView() {
        if (recyclerView == null) {
            recyclerView = new MyRecyclerView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(recyclerView, params);
        }
    }

    public void setData(Activity activity, ArrayList<RankTopItem> items) {
        setData(activity, items, false);
    }

    public void setData(Activity activity, ArrayList<RankTopItem> items, boolean extra) {
        initialized = false;//每次设置数据，都需要重新初始化
        this.activity = activity;
        this.items = items;
        // The colors are read here but only applied in bindItem, so they take effect even when
        // building the adapter waits for onLayout.
        if (extra) {
            normalColor = getResources().getColor(R.color.rank_topextra_txt_no);
            selectedColor = getResources().getColor(R.color.rank_topextra_txt_on);
        } else {
            normalColor = getResources().getColor(R.color.rank_top_txt_no);
            selectedColor = getResources().getColor(R.color.rank_top_txt_on);
        }
        initAdapter();
    }

    private void initAdapter() {
        if (viewWidth == 0) {//还未获取到view的尺寸，不处理
            return;
        }
        if (initialized) {
            return;
        }
        initialized = true;

        // Visible count is min(size, 4). For example, a width of 1080 with 6 items gives 1080 / 4
        // = 270 each, and with 3 items gives 1080 / 3 = 360 each. An empty list gives a visible
        // count of 0, and the item width is then the full width.
        int size = items.size();
        int visible = MAX_VISIBLE_COUNT;
        if (size > visible) {
            visible = visible;
        } else {
            visible = size;
        }
        itemWidth = visible > 0 ? viewWidth / visible : viewWidth;

        // Built from the items set by the latest setData; selectItem later changes their selected
        // flags and calls notifyDataSetChanged on this adapter to redraw.
        adapter = new TopAdapter(activity, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Marks only the item at position as selected and clears the rest; a position outside
     * 0..size-1 leaves none selected. Any exception, such as a call before setData has supplied
     * items or built the adapter, is swallowed.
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

            // Scrolling happens only when tabs overflow the four visible slots; the target is one
            // tab before the chosen one, clamped at 0, e.g. position 5 scrolls to 4 and position 0
            // to 0.
            if (size > MAX_VISIBLE_COUNT) {
                int fix = position - 1;
                if (fix < 0) {
                    fix = 0;
                }
                recyclerView.smoothScrollToPosition(fix, 150.0F);
            }

        } catch (Exception e) {
        }

    }

    private class TopAdapter extends BaseAdapter<ItemViewHolder, RankTopItem> {

        public TopAdapter(Context context, ArrayList<RankTopItem> items) {
            super(context, items);
        }

        @Override
        protected ItemViewHolder createViewHolder(ViewGroup parent, View view, int viewType) {
            ItemViewHolder viewHolder = new ItemViewHolder(view);
            return viewHolder;
        }

        @Override
        protected void afterBindViewHolder(ItemViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_rank_top_func, parent, false);
        }

        protected void bindItem(ItemViewHolder holder, int position) {

            // Width is set on every bind, overriding the inflated layout's width, so each tab gets
            // the share computed in initAdapter.
            holder.itemView.getLayoutParams().width = itemWidth;

            RankTopItem item = getItem(position);
            ItemClickListener listener = new ItemClickListener(item, position);
            holder.nameView.setText(item.name);
            if (item.selected) {
                holder.nameView.setTextColor(selectedColor);
            } else {
                holder.nameView.setTextColor(normalColor);
            }
            // The underline is looked up by id and may be absent from the item layout, hence the
            // null check.
            if (holder.underline != null) {
                if (item.selected) {
                    holder.underline.setVisibility(VISIBLE);
                } else {
                    holder.underline.setVisibility(INVISIBLE);
                }
            }
            // A fresh listener captures the item and position at bind time; notifyDataSetChanged
            // rebinds and so refreshes them.
            holder.itemView.setOnClickListener(listener);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public View underline;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            underline = itemView.findViewById(R.id.underline);
        }
    }

    private class ItemClickListener implements View.OnClickListener {
        private RankTopItem item;
        private int position;

        public ItemClickListener(RankTopItem item, int position) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // One ItemSelectData is created lazily and reused, so each click overwrites and
            // reposts the same object; subscribers that keep it will see later clicks' values.
            if (selectData == null) {
                selectData = new ItemSelectData();
            }
            selectData.position = position;
            selectData.item = item;
            // The event is posted before selectItem updates this view's own selection.
            EventBus.getDefault().post(selectData);
            selectItem(position);
        }
    }

}

/*
 * Shows message tabs as a horizontal RecyclerView that fills the view's width, with at most four
 * tabs across and any others reached by scrolling. setData stores the items and style resources,
 * and bindAdapter builds the adapter only once a layout has produced a width, whichever of setData
 * or onLayout reaches it first. The loaded flag stops later layouts from rebuilding the adapter. A
 * tap posts an ItemSelectData on EventBus and then calls selectItem, which marks one item
 * selected, redraws every row and scrolls when the tabs overflow.
 */
package com.bratetix.commonapp.module.message.topview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.message.top.MessageTopItem;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.CollectionUtil;

import org.greenrobot.eventbus.EventBus;

public class MessageTopView extends RelativeLayout {

    /**
     * Caps how many tabs share the width; with more items each tab keeps the quarter width and the
     * row scrolls.
     */
    private static final int MAX_VISIBLE_COUNT = 4;//最大显示的个数
    private MyRecyclerView recyclerView;
    private Activity activity;
    private TopItemAdapter adapter;
    private ArrayList<MessageTopItem> items;
    private int normalTextColor;
    private int selectedTextColor;
    private float normalTextSize;
    private float selectedTextSize;
    /**
     * Stays 0 until a layout reports a nonzero width and is then kept, so later size changes do
     * not change the tab width.
     */
    private int viewWidth = 0;

    /**
     * Width of every tab: viewWidth divided by the smaller of the item count and 4. For example,
     * 1080 px with 6 items gives 270 px, and with 3 items gives 360 px.
     */
    private int itemWidth;

    private ItemSelectData selectData;


    /**
     * Prevents repeated onLayout calls from creating a new adapter; setData clears it so new items
     * are bound once.
     */
    private boolean loaded = false;

    public MessageTopView(Context context) {
        super(context);
        initRecyclerView();
    }

    public MessageTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRecyclerView();
    }

    public MessageTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRecyclerView();
    }

    @TargetApi(21)
    public MessageTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initRecyclerView();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The width is captured before bindAdapter, so a setData that came before the first layout
        // is bound here.
        if (viewWidth == 0) {
            viewWidth = getWidth();
        }
        if (!CollectionUtil.isEmpty(items)) {
            bindAdapter();
        }

    }

    /**
     * The null check keeps a single RecyclerView child, even though every constructor calls this.
     */
    private void initRecyclerView() {
        if (recyclerView == null) {
            recyclerView = new MyRecyclerView(getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(recyclerView, layoutParams);

        }
    }


    /**
     * Colours and text sizes are read here, before any row can bind; binding itself waits if the
     * view has no width yet.
     */
    public void setData(Activity activity, ArrayList<MessageTopItem> items) {
        loaded = false;
        this.activity = activity;
        this.items = items;
        normalTextColor = getResources().getColor(R.color.message_top_txt_no);
        selectedTextColor = getResources().getColor(R.color.message_top_txt_on);
        normalTextSize = getResources().getDimension(R.dimen.message_top_txt_no);
        selectedTextSize = getResources().getDimension(R.dimen.message_top_txt_on);

        bindAdapter();

    }

    private void bindAdapter() {
        // Without a width the tab width cannot be computed; onLayout calls back once there is one.
        if (viewWidth == 0) {
            return;
        }
        if (loaded) {
            return;
        }
        loaded = true;


        int itemCount = items.size();

        if (itemCount > MAX_VISIBLE_COUNT) {
            itemCount = MAX_VISIBLE_COUNT;
        }

        // Integer division drops the remainder, so a few pixels can be left unused at the right
        // edge.
        itemWidth = viewWidth / itemCount;

        adapter = new TopItemAdapter(activity, items);
        // 0: horizontal
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setAdapter(adapter);

    }

    /**
     * Marks only the given position as selected and clears every other item, then redraws all rows
     * so the styling follows.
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
            // With more tabs than fit, it scrolls to the tab before the chosen one so the chosen
            // tab's left neighbour stays in view. For example, position 5 scrolls to 4, and
            // position 0 stays at 0.
            if (size > MAX_VISIBLE_COUNT) {
                int scrollToPosition = position - 1;
                if (scrollToPosition < 0) {
                    scrollToPosition = 0;
                }
                recyclerView.smoothScrollToPosition(scrollToPosition, 150.0F);
            }
        } catch (Exception e) {

        }
    }


    /**
     * Adapter over the same list the view holds, so the flag changes made in selectItem appear
     * after notifyDataSetChanged.
     */
    private class TopItemAdapter extends BaseAdapter<TopItemViewHolder, MessageTopItem> {

        public TopItemAdapter(Context mContext, ArrayList<MessageTopItem> mDatas) {
            super(mContext, mDatas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.item_message_top_func, parent, false);
            return inflate;
        }

        @Override
        protected TopItemViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            TopItemViewHolder holder = new TopItemViewHolder(itemView);
            return holder;
        }

        @Override
        protected void afterBindViewHolder(TopItemViewHolder holder, final int position) {
            // Each row is forced to the shared tab width so the visible tabs fill the view.
            holder.itemView.getLayoutParams().width = itemWidth;

            MessageTopItem item = getItem(position);
            // A new listener is made on every bind and captures this row's item and position.
            TopItemClickListener topItemClick = new TopItemClickListener(item, position);
            holder.nameView.setText(item.name);
            if (item.selected) {
                // The underline is optional in the row layout, hence the null checks in both
                // branches.
                if (holder.underline != null) {
                    holder.underline.setVisibility(View.VISIBLE);
                }
                holder.nameView.setTextColor(selectedTextColor);
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
            } else {
                if (holder.underline != null) {
                    holder.underline.setVisibility(View.INVISIBLE);
                }
                holder.nameView.setTextColor(normalTextColor);
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
            }
            holder.itemView.setOnClickListener(topItemClick);
        }

    }

    private class TopItemViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public View underline;

        public TopItemViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            underline = itemView.findViewById(R.id.underline);
        }
    }

    private class TopItemClickListener implements OnClickListener {
        private MessageTopItem item;
        private int position;

        public TopItemClickListener(MessageTopItem item, int position) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // One ItemSelectData is reused for every tap, so a subscriber that keeps it will see
            // the values of later taps.
            if (selectData == null) {
                selectData = new ItemSelectData();
            }
            selectData.position = position;
            selectData.item = item;
            EventBus.getDefault().post(selectData);
            selectItem(position);
        }
    }
}

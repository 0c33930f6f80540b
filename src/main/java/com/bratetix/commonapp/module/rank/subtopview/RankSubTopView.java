/*
 * A horizontal tab strip that splits its width among the rank tabs and reports taps over EventBus.
 * A host calls setTopMode, which creates the select event for a mode, and then setData. The
 * adapter is only built once onLayout has captured a nonzero width, so a setData before layout
 * just stores the items and onLayout finishes the job. getSelectedTop reads the selected flags
 * stored on the items. A tap posts every select event created so far, then moves the selection and
 * redraws.
 */
package com.bratetix.commonapp.module.rank.subtopview;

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
import com.bratetix.commonapp.pojo.rank.top.RankTopItem;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.CollectionUtil;

import org.greenrobot.eventbus.EventBus;

public class RankSubTopView extends RelativeLayout {

    private MyRecyclerView topListView;
    private ArrayList<RankTopItem> topItems;
    private TopItemAdapter topAdapter;
    private int defaultVisibleWidth = 40;
    private int visibleCount = 5;
    private int itemWidth;
    private Activity activity;

    /**
     * Filled from getWidth() while it is still 0, then never updated, so later resizes keep the
     * first item width.
     */
    private int viewWidth = 0;
    /**
     * One event object per mode, created by setTopMode and reused for every tap, so each post
     * carries the same instance with a fresh position and item.
     */
    private DaySubItemSelectData daySelectData;
    private WeekSubItemSelectData weekSelectData;
    private MonthSubItemSelectData monthSelectData;
    private TotalSubItemSelectData totalSelectData;
    private ZhuBoSubItemSelectData zhuboSelectData;
    private TuHaoSubItemSelectData tuhaoSelectData;
    private OnlineSubItemSelectData onlineSelectData;
    private UserContributionSubItemSelectData userSelectData;
    private RoomCoSubItemSelectData roomSelectData;
    private MeiLiSubItemSelectData meiliSelectData;
    /**
     * More tabs than this don't shrink the items further; the strip scrolls instead.
     */
    private static final int MAX_TOP_COUNT = 4;
    /**
     * Guards updateAdapter so the adapter is built once per setData call, not on every onLayout.
     */
    private boolean dataApplied = false;
    /**
     * Loaded in setData, before updateAdapter builds the adapter that reads them.
     */
    private int normalTextColor;
    private int selectedTextColor;
    private int normalTextSize;
    private int selectedTextSize;

    public RankSubTopView(Context context) {
        super(context);
        initView();
    }

    public RankSubTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RankSubTopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @TargetApi(21)
    public RankSubTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A width of 0 means the view has not been measured yet; updateAdapter returns early until
        // this is set, so the first layout with a real width builds the pending adapter.
        if (viewWidth == 0) {
            viewWidth = getWidth();
        }
        if (!CollectionUtil.isEmpty(topItems)) {
            updateAdapter();
        }
    }

    private void initView() {
        // Adds the single RecyclerView that fills this layout and holds the tabs.
        if (topListView == null) {
            topListView = new MyRecyclerView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(topListView, lp);
        }
    }

    /**
     * Each mode's event is created only once, and modes add up rather than replace each other. The
     * strings must match exactly, including "tatal", and an unknown string changes nothing.
     */
    public void setTopMode(String type) {
        if ("day".equals(type)) {
            if (daySelectData == null) {
                daySelectData = new DaySubItemSelectData();
            }
        } else if ("week".equals(type)) {
            if (weekSelectData == null) {
                weekSelectData = new WeekSubItemSelectData();
            }
        } else if ("month".equals(type)) {
            if (monthSelectData == null) {
                monthSelectData = new MonthSubItemSelectData();
            }
        } else if ("tatal".equals(type)) {
            if (totalSelectData == null) {
                totalSelectData = new TotalSubItemSelectData();
            }
        } else if ("zhubo".equals(type)) {
            if (zhuboSelectData == null) {
                zhuboSelectData = new ZhuBoSubItemSelectData();
            }
        } else if ("tuhao".equals(type)) {
            if (tuhaoSelectData == null) {
                tuhaoSelectData = new TuHaoSubItemSelectData();
            }
        } else if ("online".equals(type)) {
            if (onlineSelectData == null) {
                onlineSelectData = new OnlineSubItemSelectData();
            }
        } else if ("user".equals(type)) {
            if (userSelectData == null) {
                userSelectData = new UserContributionSubItemSelectData();
            }
        } else if ("room_co".equals(type)) {
            if (roomSelectData == null) {
                roomSelectData = new RoomCoSubItemSelectData();
            }
        } else if ("room_meili".equals(type)) {
            if (meiliSelectData == null) {
                meiliSelectData = new MeiLiSubItemSelectData();
            }
        }

    }

    /**
     * Resetting dataApplied makes a new item list rebuild the adapter. The list reference is
     * stored as given, so selected flags set later are seen by any caller that holds the same
     * list.
     */
    public void setData(Activity activity, ArrayList<RankTopItem> topItems) {
        dataApplied = false;
        this.activity = activity;
        this.topItems = topItems;
        normalTextColor = getResources().getColor(R.color.rank_subtop_txt_no);
        selectedTextColor = getResources().getColor(R.color.rank_subtop_txt_on);
        selectedTextSize = getResources().getDimensionPixelSize(R.dimen.rank_subtop_txt_on);
        normalTextSize = getResources().getDimensionPixelSize(R.dimen.rank_subtop_txt_no);
        updateAdapter();
    }

    private void updateAdapter() {
        if (viewWidth == 0) {
            return;
        }
        if (dataApplied) {
            return;
        }
        dataApplied = true;

        // Example: viewWidth 1080 with 3 tabs gives 360 px each. With 6 tabs the count is capped
        // at 4, giving 270 px, and two tabs stay off screen until scrolled. An empty list divides
        // by 1 instead of 0.
        int itemCount = topItems.size();
        if (itemCount > MAX_TOP_COUNT) {
            itemCount = MAX_TOP_COUNT;
        }

        itemWidth = viewWidth / Math.max(itemCount, 1);
        // Each call builds a new adapter and layout manager for the current items.
        topAdapter = new TopItemAdapter(activity, topItems);
        topListView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        topListView.setAdapter(topAdapter);
    }

    /**
     * Returns the first item flagged selected; null for a null or empty list, or when no item is
     * flagged.
     */
    public RankTopItem getSelectedTop() {
        if (CollectionUtil.isEmpty(topItems)) {
            return null;
        }

        for (RankTopItem item : topItems) {
            if (item.selected) {
                return item;
            }
        }
        return null;
    }

    /**
     * Only the item at index is flagged, so an index out of range clears every flag. With more
     * than four tabs the strip scrolls to the tab before the tapped one so that neighbour stays
     * visible: index 3 scrolls to 2, and index 0 clamps to 0. Any exception, such as a call before
     * setData while topItems or topAdapter is null, is swallowed.
     */
    public void setSelectedIndex(int index) {
        try {
            int itemCount = topItems.size();

            for (int i = 0; i < itemCount; i++) {
                if (i == index) {
                    topItems.get(i).selected = true;
                } else {
                    topItems.get(i).selected = false;
                }
            }
            topAdapter.notifyDataSetChanged();
            if (itemCount > MAX_TOP_COUNT) {//支持滑动
                int targetIndex = index - 1;
                if (targetIndex < 0) {
                    targetIndex = 0;
                }
                topListView.smoothScrollToPosition(targetIndex, 150);
            }
        } catch (Exception e) {

        }

    }


    private class TopItemAdapter extends BaseAdapter {

        public TopItemAdapter(Context context, ArrayList<RankTopItem> items) {
            super(context, items);
        }

        @Override
        public View createItemView(ViewGroup parent, int type) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_rank_top_func, parent, false);
        }

        @Override
        protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent, View itemView, int type) {
            return createTopItemViewHolder(parent, itemView, type);
        }

        @Override
        protected void afterBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindTopItem((TopItemViewHolder) holder, position);
        }

        protected TopItemViewHolder createTopItemViewHolder(ViewGroup parent, View itemView, int type) {
            return new TopItemViewHolder(itemView);
        }

        protected void bindTopItem(TopItemViewHolder holder, int position) {
            // The width is set on every bind so each tab takes the share computed in
            // updateAdapter.
            holder.itemView.getLayoutParams().width = itemWidth;

            RankTopItem bean = (RankTopItem) this.getItem(position);
            TopItemClickListener tic = new TopItemClickListener(bean, position);

            holder.nameView.setText(bean.name);
            // The sizes come from getDimensionPixelSize, so they are applied in pixel units to
            // avoid scaling them a second time.
            if (bean.selected) {
                holder.nameView.setTextColor(selectedTextColor);
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
            } else {
                holder.nameView.setTextColor(normalTextColor);
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
            }
            // A fresh listener on each bind holds the item and position this holder now shows.
            holder.itemView.setOnClickListener(tic);
        }

    }

    private class TopItemViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;

        public TopItemViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    private class TopItemClickListener implements OnClickListener {

        private RankTopItem item;
        private int position;

        public TopItemClickListener(RankTopItem item, int position) {
            this.item = item;
            this.position = position;
        }

        /**
         * Posts every event created by setTopMode with this tap's position and item, then updates
         * the selection. Because the post runs first, subscribers delivered synchronously see the
         * old selected flags.
         */
        @Override
        public void onClick(View v) {
            if (daySelectData != null) {
                daySelectData.position = position;
                daySelectData.item = item;
                EventBus.getDefault().post(daySelectData);
            }

            if (weekSelectData != null) {
                weekSelectData.position = position;
                weekSelectData.item = item;
                EventBus.getDefault().post(weekSelectData);
            }

            if (monthSelectData != null) {
                monthSelectData.position = position;
                monthSelectData.item = item;
                EventBus.getDefault().post(monthSelectData);
            }

            if (totalSelectData != null) {
                totalSelectData.position = position;
                totalSelectData.item = item;
                EventBus.getDefault().post(totalSelectData);
            }

            if (zhuboSelectData != null) {
                zhuboSelectData.position = position;
                zhuboSelectData.item = item;
                EventBus.getDefault().post(zhuboSelectData);
            }
            if (tuhaoSelectData != null) {
                tuhaoSelectData.position = position;
                tuhaoSelectData.item = item;
                EventBus.getDefault().post(tuhaoSelectData);
            }
            if (onlineSelectData != null) {
                onlineSelectData.position = position;
                onlineSelectData.item = item;
                EventBus.getDefault().post(onlineSelectData);
            }
            if (userSelectData != null) {
                userSelectData.position = position;
                userSelectData.item = item;
                EventBus.getDefault().post(userSelectData);
            }

            if (roomSelectData != null) {
                roomSelectData.position = position;
                roomSelectData.item = item;
                EventBus.getDefault().post(roomSelectData);
            }

            if (meiliSelectData != null) {
                meiliSelectData.position = position;
                meiliSelectData.item = item;
                EventBus.getDefault().post(meiliSelectData);
            }
            setSelectedIndex(position);
        }
    }
}

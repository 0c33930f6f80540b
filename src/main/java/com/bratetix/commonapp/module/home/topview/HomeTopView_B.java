package com.bratetix.commonapp.module.home.topview;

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
import com.bratetix.commonapp.pojo.home.top.HomeTopItem;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.CollectionUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页顶部标签条的另一种样式:选中项放大字号并显示下划线,其余同 HomeTopView。
 */
public class HomeTopView_B extends RelativeLayout {
    private static final int MAX_VISIBLE_COUNT = 4;
    private MyRecyclerView recyclerView;
    private Activity activity;
    private HomeTopAdapter adapter;
    private ArrayList<HomeTopItem> items;
    private ItemSelectData selectData;

    private int width = 0;
    private int itemWidth;
    private int textColorOff;
    private int textColorOn;
    private float textSizeOff;
    private float textSizeOn;
    private boolean adapterReady = false;

    public HomeTopView_B(Context context) {
        super(context);
        initView();
    }

    public HomeTopView_B(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeTopView_B(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HomeTopView_B(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (width == 0) {
            width = getWidth();
        }
        if (!CollectionUtil.isEmpty(items)) {
            setupList();
        }
    }

    private void initView() {
        if (recyclerView == null) {
            recyclerView = new MyRecyclerView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(recyclerView, lp);
        }
    }

    public void setItems(Activity activity, ArrayList<HomeTopItem> items) {
        adapterReady = false;
        this.activity = activity;
        this.items = items;
        textColorOff = getResources().getColor(R.color.home_top_b_txt_no);
        textColorOn = getResources().getColor(R.color.home_top_b_txt_on);
        textSizeOff = getResources().getDimension(R.dimen.home_top_b_txt_no);
        textSizeOn = getResources().getDimension(R.dimen.home_top_b_txt_on);
        setupList();
    }

    private void setupList() {
        if (width == 0 || adapterReady) {
            return;
        }
        adapterReady = true;
        int count = items.size();
        int showCount = count > MAX_VISIBLE_COUNT ? MAX_VISIBLE_COUNT : count;
        itemWidth = width / showCount;
        adapter = new HomeTopAdapter(activity, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, 0, false));
        recyclerView.setAdapter(adapter);
    }

    public void selectTab(int position) {
        try {
            int count = items.size();
            for (int i = 0; i < count; i++) {
                items.get(i).selected = i == position;
            }
            adapter.notifyDataSetChanged();
            if (count > MAX_VISIBLE_COUNT) {
                int targetPosition = position - 1;
                if (targetPosition < 0) {
                    targetPosition = 0;
                }
                recyclerView.smoothScrollToPosition(targetPosition, 150.0F);
            }
        } catch (Exception e) {
            // 列表未建好时忽略
        }
    }

    private class HomeTopAdapter extends BaseAdapter<ItemViewHolder, HomeTopItem> {

        public HomeTopAdapter(Context context, ArrayList<HomeTopItem> items) {
            super(context, items);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_home_top_func_b, parent, false);
        }

        @Override
        protected ItemViewHolder createViewHolder(ViewGroup parent, View view, int viewType) {
            return new ItemViewHolder(view);
        }

        @Override
        protected void afterBindViewHolder(ItemViewHolder holder, int position) {
            holder.itemView.getLayoutParams().width = itemWidth;
            HomeTopItem item = getItem(position);
            holder.nameView.setText(item.name);
            if (item.selected) {
                holder.underlineView.setVisibility(VISIBLE);
                holder.nameView.setTextColor(textColorOn);
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeOn);
            } else {
                holder.underlineView.setVisibility(INVISIBLE);
                holder.nameView.setTextColor(textColorOff);
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeOff);
            }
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
            if (selectData == null) {
                selectData = new ItemSelectData();
            }
            selectData.position = position;
            selectData.item = item;
            EventBus.getDefault().post(selectData);
            selectTab(position);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public View underlineView;//下划线

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            underlineView = itemView.findViewById(R.id.underline);
        }
    }
}

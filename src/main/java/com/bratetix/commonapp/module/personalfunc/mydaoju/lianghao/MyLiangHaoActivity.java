/*
 * Lists the user's lianghao entries in a two-column grid, each cell showing its haoma, an active
 * marker, and either the days left or the permanent text. MyLiangHaoHelper loads the list on start
 * and on pull-to-refresh, and the MyLiangHaoListData subscriber refills the grid. Tapping a cell
 * asks the helper to activate that entry; the ActiveLiangHaoData subscriber then flags the
 * matching entry as active. The plus button renews the entry that is active at the time. Cell
 * click listeners are cached per id in a map that is cleared on destroy.
 */
package com.bratetix.commonapp.module.personalfunc.mydaoju.lianghao;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.pojo.shop.lianghao.MyLiangHaoItem;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.util.CollectionUtil;
import lib.util.ScreenUtil;
import lib.util.TimeUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyLiangHaoActivity extends BaseTitleActivity {
    /**
     * The same list object the adapter was built with; it is cleared and refilled in place, never
     * reassigned.
     */
    private ArrayList<MyLiangHaoItem> mLives;
    private LiangHaoAdapter mLiveAdapter;
    private ImageView iv_back;
    private TextView tv_plus;
    private MyRecyclerView rv_horselist;
    private MyLiangHaoHelper myLiangHaoListHelper;
    private PullLayout pullView;
    /**
     * Cell width in pixels, half the screen width; the cell height is half of this value.
     */
    private int mCoverSize;
    private String yongjiu;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mylianghao);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and unregistered in onDestroy, so the list and
        // activation results reach this activity for its whole lifetime.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        yongjiu = getResources().getString(R.string.MLiangHao_txt_4);
        // Only pull-down refresh is used; the load-more footer is turned off.
        pullView.setNeedFooter(false);
        // initLiveList must run before the first load, so that mLives and the adapter exist when
        // onListDataChange clears and refills them.
        initLiveList();
        queryMyHorse();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_plus = (TextView) findViewById(R.id.tv_plus);
        rv_horselist = (MyRecyclerView) findViewById(R.id.rv_lianghaolist);
        pullView = (PullLayout) findViewById(R.id.pullView);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        tv_plus.setOnClickListener(this);

        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout pullLayout) {
                // A refresh reloads the whole list; the subscriber stops the refresh indicator
                // when the result arrives.
                queryMyHorse();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_plus: {
                // Renews the active entry; when none is active the tap does nothing.
                MyLiangHaoItem item = getValidHorse();
                if (item != null) {
                    buy(item.id);
                }
            }
            break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Returns the first non-null entry with active == 1, or null if there is none.
     */
    private MyLiangHaoItem getValidHorse() {
        for (MyLiangHaoItem item : mLives) {
            if (item != null && item.active == 1) {
                return item;
            }
        }
        return null;
    }

    private void initLiveList() {
        // For example, a 1080 px wide screen gives cells 540 px wide and 270 px tall, which fill
        // the two columns.
        mCoverSize = (ScreenUtil.getDisplayMetrics(this)).widthPixels / 2;
        mLives = new ArrayList<>();
        mLiveAdapter = new LiangHaoAdapter(this, mLives);
        rv_horselist.setLayoutManager(new GridLayoutManager(this, 2));
        rv_horselist.setAdapter(mLiveAdapter);
    }


    private void queryMyHorse() {
        if (myLiangHaoListHelper == null) {
            myLiangHaoListHelper = new MyLiangHaoHelper(getApplication());
        }
        myLiangHaoListHelper.loadList();
    }


    /**
     * 监听我的靓号列表返回的数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListDataChange(MyLiangHaoListData data) {
        // Both indicators are stopped on every result, even though only refresh is turned on.
        pullView.finishRefresh();
        pullView.finishLoadMore();
        // The list is cleared first, so an empty result empties the grid, unlike the summary
        // screen, which keeps its last list.
        mLives.clear();
        if (!CollectionUtil.isEmpty(data.list)) {
            mLives.addAll(data.list);
        }

        mLiveAdapter.notifyDataSetChanged();
    }

    /**
     * 监听激活返回数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListDataChange(ActiveLiangHaoData data) {
        // Marks as active exactly the entries whose id equals lianghaoid and marks all others
        // inactive; if none matches, all end up inactive. An empty list is left as it is.
        if (!CollectionUtil.isEmpty(mLives)) {
            for (MyLiangHaoItem item : mLives) {
                if (data.lianghaoid.equals(item.id)) {
                    item.active = 1;
                } else {
                    item.active = 0;
                }
            }
            mLiveAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Drops the cached listeners, which hold references to items.
        clearItemListener();
        super.onDestroy();
    }

    private void buy(String id) {
        if (myLiangHaoListHelper == null) {
            myLiangHaoListHelper = new MyLiangHaoHelper(getApplication());
        }
        myLiangHaoListHelper.renew(this, id);
    }

    private void activeHorse(MyLiangHaoItem item) {
        if (myLiangHaoListHelper == null) {
            myLiangHaoListHelper = new MyLiangHaoHelper(getApplication());
        }
        myLiangHaoListHelper.activate(this, item.id);
    }

    /**
     * Adapter over mLives; each cell is bound through ItemViewHolder and bindItem.
     */
    private class LiangHaoAdapter extends BaseAdapter {

        public LiangHaoAdapter(Context context, ArrayList<MyLiangHaoItem> mDatas) {
            super(context, mDatas);
        }

        @Override
        protected void afterBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemViewHolder) holder, position);
        }

        @Override
        protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return createHolder(parent, itemView, viewType);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_mylianghaolist, parent, false);
        }

        protected ItemViewHolder createHolder(ViewGroup parent, View itemView, int viewType) {
            ItemViewHolder vh = new ItemViewHolder(itemView);
            return vh;
        }

        protected void bindItem(ItemViewHolder itemViewHolder, int position) {
            MyLiangHaoItem item = (MyLiangHaoItem) getItem(position);
            if (item != null) {
                // Sets every cell to mCoverSize wide and mCoverSize / 2 tall on its existing
                // layout params.
                itemViewHolder.itemView.getLayoutParams().width = mCoverSize;
                itemViewHolder.itemView.getLayoutParams().height = mCoverSize / 2;
                itemViewHolder.nameView.setText(item.haoma_info.haoma);

                if (item.active == 1) {
                    itemViewHolder.validView.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the marker's space, so the cell layout does
                    // not shift.
                    itemViewHolder.validView.setVisibility(View.INVISIBLE);
                }

                // Same rule as the summary screen: a non-lianghao entry or an empty expiration
                // shows the permanent text with no unit; otherwise it shows whole days left,
                // clamped at 0.
                if (item.haoma_info.isLiangHao()) {
                    String expiration = item.expiration;
                    if (TextUtils.isEmpty(expiration)) {
                        itemViewHolder.dayView.setText(yongjiu);
                        //因为 永久 是汉字 无需展示单位
                        itemViewHolder.unitView.setVisibility(View.GONE);
                    } else {
                        long etm = TimeUtil.parse(expiration, "yyyy-MM-dd HH:mm:ss");
                        long nowtm = TimeUtil.now();
                        long coutTM = etm - nowtm;
                        // For example, 40 h left is 144,000,000 ms, which gives 6,000,000, then
                        // 1,666, then 1 day.
                        long leftDate = coutTM / 24 / 3600 / 1000;//剩余多少天
                        if (leftDate < 0) {
                            leftDate = 0;
                        }
                        itemViewHolder.dayView.setText(String.valueOf(leftDate));
                        //因为数字后面有天,所以要有单位
                        itemViewHolder.unitView.setVisibility(View.VISIBLE);
                    }
                } else {
                    itemViewHolder.dayView.setText(yongjiu);
                    //因为 永久 是汉字 无需展示单位
                    itemViewHolder.unitView.setVisibility(View.GONE);
                }

                // Holders are recycled, so the listener is set again on every bind, looked up by
                // item id.
                itemViewHolder.itemView.setOnClickListener(addItemListener(item.id, item));

            }
        }

    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView dayView;
        private TextView unitView;
        private TextView nameView;
        private ImageView validView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            unitView = (TextView) itemView.findViewById(R.id.tv_unit);
            dayView = (TextView) itemView.findViewById(R.id.tv_day);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            validView = (ImageView) itemView.findViewById(R.id.iv_valid);
        }
    }


    /**
     * Click listeners keyed by entry id, created lazily and reused across binds and refreshes.
     */
    private HashMap<String, ActivateClickListener> mUserInfoListeners;

    private ActivateClickListener addItemListener(String key, MyLiangHaoItem item) {
        if (mUserInfoListeners == null) {
            mUserInfoListeners = new HashMap<>();
        }
        ActivateClickListener listener = mUserInfoListeners.get(key);
        // A cached listener keeps the item object it was made with; on click only that item's id
        // is read, and it equals the key.
        if (listener == null) {
            listener = new ActivateClickListener(item);
            mUserInfoListeners.put(key, listener);
        }
        return listener;
    }

    private void clearItemListener() {
        if (mUserInfoListeners != null) {
            mUserInfoListeners.clear();
        }
    }

    private class ActivateClickListener implements View.OnClickListener {
        private MyLiangHaoItem liangHaoItem;

        public ActivateClickListener(MyLiangHaoItem liangHaoItem) {
            this.liangHaoItem = liangHaoItem;
        }

        @Override
        public void onClick(View v) {
            // Only sends the activation request; the grid changes when ActiveLiangHaoData arrives.
            activeHorse(liangHaoItem);
        }
    }

}

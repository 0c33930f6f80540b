/*
 * Overlay panel that lists wan items for either the current user or one room, and starts hidden.
 * show() records which list is wanted, registers the view on the default EventBus and asks
 * WanRequester for data. The reply arrives later as a RoomWanListStatus or SelfWanListStatus event
 * on the main thread; the handler refills the shared wanItems list and refreshes the adapter.
 * Tapping the panel background, the add button or a row hides the panel, which unregisters it from
 * the bus and empties the list, so the next show() starts from an empty list.
 */
package com.bratetix.commonapp.module.room.extra.wan.viewer;

import android.annotation.TargetApi;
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
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.module.room.extra.wan.RoomWanListStatus;
import com.bratetix.commonapp.module.room.extra.wan.SelfWanListStatus;
import com.bratetix.commonapp.module.room.extra.wan.WanRequester;
import com.bratetix.commonapp.pojo.room.wan.WanItem;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.CollectionUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WanListView extends RelativeLayout implements View.OnClickListener {

    private RelativeLayout rootLayout;
    /**
     * Shown only when the user's own list is displayed and hidden for a room list; see show().
     */
    private RelativeLayout bottomLayout; // 底部添加
    private TextView addButton;
    private MyRecyclerView recyclerView;
    private WanAdapter adapter;
    /**
     * Handed to the adapter once, when the adapter is created. Updates clear and refill this same
     * list and then call notifyDataSetChanged rather than giving the adapter a new list.
     */
    private ArrayList<WanItem> wanItems;
    private WanListListener listener;
    private WanRequester wanRequest;
    /**
     * Set by show() and used both for the room request and to filter incoming room results.
     */
    private String roomNumber;
    /**
     * Chooses which request requestData sends and which of the two result events is applied.
     */
    private boolean isSelfList;

    public WanListView(Context context) {
        super(context);
        initView();
    }

    public WanListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WanListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WanListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        if (rootLayout == null) {
            // With attachToRoot true, inflate returns the root passed in, so rootLayout refers to
            // this view itself. The null check keeps a repeated initView from inflating the layout
            // a second time.
            rootLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_list_wan, this, true);
            bottomLayout = (RelativeLayout) rootLayout.findViewById(R.id.bottomRL);
            addButton = (TextView) rootLayout.findViewById(R.id.tv_add);
            recyclerView = (MyRecyclerView) rootLayout.findViewById(R.id.rv_list);
        }
        // The panel starts hidden, and only show() makes it visible.
        setVisibility(GONE);
        setupRecycler();
        // Taps on the panel area itself reach the default branch of onClick and hide the panel.
        setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add: {
                if (listener != null) {
                    listener.onAddClick();
                }
                hideList();
                break;
            }
            default: {
                hideList();
            }
        }
    }

    private void setupRecycler() {
        // Created lazily and reused, so a repeated setup keeps the same list and adapter pair.
        if (wanItems == null) {
            wanItems = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new WanAdapter(getContext(), wanItems);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Returns false after using the back press to hide a visible panel, and true when the panel
     * was already hidden so the caller can handle back itself.
     */
    public boolean handleBack() {
        if (getVisibility() == VISIBLE) {
            hideList();
            return false;
        }
        return true;
    }

    public void show(boolean isSelfList, String roomnumber) {
        this.isSelfList = isSelfList;
        if (isSelfList) {
            bottomLayout.setVisibility(VISIBLE);
        } else {
            bottomLayout.setVisibility(GONE);
        }
        this.roomNumber = roomnumber;
        // 注册控制
        EventBus.getDefault().register(this);
        setVisibility(VISIBLE);
        requestData();
    }

    private void hideList() {
        // 注销控制
        EventBus.getDefault().unregister(this);
        wanItems.clear();
        adapter.notifyDataSetChanged();
        setVisibility(GONE);
    }

    /**
     * Any exception from unregister is swallowed, so an owner can call this during teardown
     * whatever the panel's current state.
     */
    public void unregister() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {

        }
    }

    private void requestData() {
        // The requester is built on first use and then reused. A self request takes no room
        // number, and a room request uses the one stored by show().
        if (wanRequest == null) {
            wanRequest = new WanRequester(App.initStack());
        }
        if (isSelfList) {// 自己
            wanRequest.requestSelfWanList();
        } else {
            wanRequest.requestRoomWanList(roomNumber);
        }
    }


    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWanListResult(RoomWanListStatus status) {
        // Without a room number no room result can match, so all of them are ignored. Results for
        // any other room are dropped below as well.
        if (StringUtil.isEmpty(roomNumber)) {
            return;
        }
        if (roomNumber.equals(status.roomnumber)) {
            wanItems.clear();
            // A null or empty list from the server leaves the panel showing no rows.
            if (!CollectionUtil.isEmpty(status.list)) {
                wanItems.addAll(status.list);
            }
            adapter.notifyDataSetChanged();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWanListResult(SelfWanListStatus status) {
        // Self results apply only while the self list is chosen, and room mode ignores them.
        if (isSelfList) {
            wanItems.clear();
            if (!CollectionUtil.isEmpty(status.list)) {
                wanItems.addAll(status.list);
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void setListener(WanListListener listener) {
        this.listener = listener;
    }

    /**
     * Both methods are no-ops by default, so a caller overrides only the callback it needs.
     */
    public static class WanListListener {
        public void onItemClick(WanItem item) {
        }

        public void onAddClick() {

        }
    }

    private class WanAdapter extends BaseAdapter<WanViewHolder, WanItem> {

        public WanAdapter(Context context, ArrayList<WanItem> list) {
            super(context, list);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_wan_list, parent, false);
        }

        @Override
        protected WanViewHolder createViewHolder(ViewGroup parent, View view, int viewType) {
            return new WanViewHolder(view);
        }

        @Override
        protected void afterBindViewHolder(WanViewHolder holder, int position) {
            // Each bind creates a new click listener tied to the item now at this position.
            WanItem item = getItem(position);
            ItemClickListener itemClickListener = new ItemClickListener(item);
            holder.titleView.setText(item.title);
            holder.introView.setText(item.introduce);
            String money = item.money;
            // An empty money value or "-1" shows the default price text instead. For example, "-1"
            // shows R.string.wan_item_price_default, while "25" is shown as "25".
            if (StringUtil.isEmpty(money) || "-1".equals(money)) {
                holder.balanceView.setText(getContext().getResources().getString(R.string.wan_item_price_default));
            } else {
                holder.balanceView.setText(money);
            }

            holder.itemView.setOnClickListener(itemClickListener);
        }
    }

    private class WanViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView balanceView;
        public TextView introView;

        public WanViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.tv_title);
            this.balanceView = (TextView) itemView.findViewById(R.id.tv_balance);
            this.introView = (TextView) itemView.findViewById(R.id.tv_intr);
        }
    }

    private class ItemClickListener implements View.OnClickListener {

        private WanItem item;

        public ItemClickListener(WanItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // The switch has only a default branch, so any click on the row reports its item to
            // the listener and then hides the panel.
            switch (v.getId()) {
                default: {
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                    hideList();
                }
            }
        }
    }

}

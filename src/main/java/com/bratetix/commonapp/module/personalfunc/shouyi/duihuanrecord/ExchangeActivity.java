/*
 * Shows the user's point balance and a fixed list of exchange amounts, each with the value it
 * converts to, and sends an exchange request when one is tapped. Setup reads display names and the
 * conversion rate from the text and price caches, builds the list through the inner adapter and
 * holder, then shows the points held in the user cache. An EventBus subscription keeps the balance
 * current whenever user data changes; it is registered at creation and removed on destroy. Taps go
 * through click listeners cached per row position to a requester that is built on first use.
 */
package com.bratetix.commonapp.module.personalfunc.shouyi.duihuanrecord;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.pay.PriceCache;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.personalfunc.shouyi.ShouyiRequester;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import lib.recyclerview.AutoMeasureLinearLayoutManager;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExchangeActivity extends BaseTitleActivity {


    private TextView tv_pointname;
    private ImageView iv_back;
    private TextView tv_exchangerecord;
    private TextView tv_point;
    private MyRecyclerView rv_list;
    private String pointName;
    private String balanceName;
    /**
     * Multiplier from points to the displayed exchange value; it stays 1 until afterOnCreate
     * replaces it with the price cache value.
     */
    private float rate = 1;
    private ExchangeValueAdapter mAdapter;
    private ArrayList<Float> mList;
    /**
     * Click listeners keyed by row position, created on first bind and emptied in onDestroy.
     */
    private HashMap<Integer, ExchangeActivity.AmountClickListener> mUserInfoListeners;
    private UserCache mUserInfo;
    private ShouyiRequester shouYiInfoHelper;

    /**
     * Reuses a caller's intent, keeping its extras, but retargets it at this activity; a null
     * intent gets a fresh one.
     */
    public static void startFrom(Context context, Intent i) {
        if (i == null) {
            i = new Intent(context, ExchangeActivity.class);
        } else {
            i.setClass(context, ExchangeActivity.class);
        }
        context.startActivity(i);
    }


    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pointexchange);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate means user-data events posted during the rest of
        // creation already reach this activity.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        TxtCache txtCache = TxtCache.getCache(getApplication());
        pointName = txtCache.point_name;
        balanceName = txtCache.balance_name;
        PriceCache priceCache = PriceCache.getCache(getApplication());
        rate = priceCache.duihuan_bili;

        // The list is built after the names and rate are set, since each row binding reads them.
        initList();
        // mUserInfo must be assigned before showPoint, which reads its point field.
        mUserInfo = UserCache.getInstance().getCache();
        showPoint();
    }


    @Override
    protected void onFindView(Bundle savedInstanceState) {
        tv_pointname = (TextView) findViewById(R.id.tv_pointname);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_exchangerecord = (TextView) findViewById(R.id.tv_exchangerecord);
        tv_point = (TextView) findViewById(R.id.tv_point);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        TxtCache txtCache = TxtCache.getCache(getApplication());
        tv_pointname.setText(txtCache.point_name);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        tv_exchangerecord.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();
        } else if (i == R.id.tv_exchangerecord) {
            // Opens the exchange record screen through the router, passing no extras.
            ActivityRouter.getActivity("DUIHUANRECORDACTIVITY").launch(this, null);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering and clearing the cached listeners drops the references to them; being
        // inner-class instances, the listeners each hold this activity.
        EventBus.getDefault().unregister(this);
        clearItemListener();
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so the balance text can be set directly; the held user
     * snapshot is replaced before redrawing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChanged(NotifyUserData data) {
        mUserInfo = data.userCache;
        showPoint();
    }


    private void showPoint() {
        tv_point.setText(mUserInfo.point);
    }

    /**
     * The exchange amounts are fixed here, and the adapter shows them in this order.
     */
    private void initList() {
        mList = new ArrayList<>();
        mList.add(100f);
        mList.add(200f);
        mList.add(300f);
        mList.add(500f);
        mList.add(1000f);
        mAdapter = new ExchangeActivity.ExchangeValueAdapter(this, mList);
        rv_list.setLayoutManager(new AutoMeasureLinearLayoutManager(this));
        rv_list.setAdapter(mAdapter);
    }


    private class ExchangeValueAdapter extends BaseAdapter {

        public ExchangeValueAdapter(Context context, ArrayList<Float> mList) {
            super(context, mList);
        }

        @Override
        protected void afterBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ExchangeActivity.ExchangeHolder) holder, position);
        }

        @Override
        protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return newHolder(parent, itemView, viewType);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_exchange_value, parent, false);
            return view;
        }

        protected ExchangeActivity.ExchangeHolder newHolder(ViewGroup parent, View itemView, int viewType) {
            return new ExchangeActivity.ExchangeHolder(itemView);
        }

        /**
         * Each row shows the amount and its converted value, both formatted with pattern "0"; with
         * a rate of 0.5 the 200 row's value is 200 × 0.5 = 100 before formatting.
         */
        protected void bindItem(ExchangeActivity.ExchangeHolder holder, int position) {
            float t = (Float) getItem(position);
            holder.pointView.setText(StringUtil.format(t, "0"));
            holder.shellView.setText(StringUtil.format(t * rate, "0"));
            holder.unitView.setText(balanceName);
            holder.pointNameView.setText(pointName);
            // The listener comes from the position cache, so rebinding a recycled row at the same
            // position reuses the listener built for it.
            holder.itemView.setOnClickListener(addItemListener(position, t));
        }
    }

    private class ExchangeHolder extends RecyclerView.ViewHolder {

        public TextView pointView;
        public TextView shellView;
        public TextView unitView;
        public TextView pointNameView;

        public ExchangeHolder(View itemView) {
            super(itemView);
            pointView = (TextView) itemView.findViewById(R.id.tv_point);
            shellView = (TextView) itemView.findViewById(R.id.tv_shell);
            unitView = (TextView) itemView.findViewById(R.id.tv_unit);
            pointNameView = (TextView) itemView.findViewById(R.id.tv_pointname);
        }
    }

    /**
     * Holds the amount captured when its row was first bound and sends it, formatted, as the
     * exchange point string.
     */
    private class AmountClickListener implements View.OnClickListener {

        private float amount;

        public AmountClickListener(float amount) {
            this.amount = amount;
        }

        @Override
        public void onClick(View view) {
            withDraw(StringUtil.format(amount, "0"));
        }
    }

    /**
     * The requester is built on the first tap and reused after that; exchange receives this
     * activity along with the amount string.
     */
    private void withDraw(String point) {
        if (shouYiInfoHelper == null) {
            shouYiInfoHelper = new ShouyiRequester(getApplication());
        }
        shouYiInfoHelper.exchange(this, point);
    }

    /**
     * Looks up the listener for a position and creates one only if absent; a later call for the
     * same position returns that first listener with its original amount.
     */
    private ExchangeActivity.AmountClickListener addItemListener(int position, float amount) {
        if (mUserInfoListeners == null) {
            mUserInfoListeners = new HashMap<>();
        }
        ExchangeActivity.AmountClickListener listener = mUserInfoListeners.get(position);
        if (listener == null) {
            listener = new ExchangeActivity.AmountClickListener(amount);
            mUserInfoListeners.put(position, listener);
        }
        return listener;
    }

    private void clearItemListener() {
        if (mUserInfoListeners != null) {
            mUserInfoListeners.clear();
        }
    }

}

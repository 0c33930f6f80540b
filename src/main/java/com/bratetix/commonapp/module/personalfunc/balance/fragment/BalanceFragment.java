/*
 * Shows the user's current balance and a list of recharge options, lets the user pick one, and
 * opens the payment chooser for it. Data arrives over EventBus: BalanceListLoader posts a
 * BalanceListData that refills the list, and the user query posted on every resume comes back as
 * NotifyUserData, which refreshes the balance text. The selection lives in the items' selected
 * flags. The shared click listener sets them, and checkPay reads them when the confirm button is
 * pressed.
 */
package com.bratetix.commonapp.module.personalfunc.balance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.module.personalfunc.balance.BalanceListData;
import com.bratetix.commonapp.module.personalfunc.balance.BalanceListLoader;
import com.bratetix.commonapp.module.personalfunc.balance.adapter.BalanceAdapter;
import com.bratetix.commonapp.module.personalfunc.balance.adapter.BalanceItemClickListener;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.UserManager;
import com.bratetix.commonapp.pojo.balance.BalanceItem;
import com.bratetix.commonapp.widget.activity.pay.ChargePayInfo;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.CollectionUtil;
import lib.util.PhotoPicker;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BalanceFragment extends BaseFragment {

    private MyRecyclerView rv_list;
    private TextView tv_confirm;
    private TextView tv_kefu;
    private TextView tv_balance;
    private BalanceListLoader balanceListHelper;

    private BalanceAdapter mAdapter;
    private ArrayList<BalanceItem> mBalances;
    private UserCache mUserInfo;


    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_balance);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Subscribing as the very first step means the fragment is already registered when the
        // base lifecycle runs afterOnCreate and its list request.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // mUserInfo must be set before showBalance reads it. initList must run before
        // queryBalances so that mBalances and mAdapter exist when onBalanceResult arrives.
        mUserInfo = UserCache.getInstance().getCache();
        showBalance();
        initList();
        queryBalances();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_kefu = (TextView) findViewById(R.id.tv_kefu);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        tv_confirm.setOnClickListener(this);
        tv_kefu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_confirm:
                checkPay();
                break;
            case R.id.tv_kefu:
                // The support number is read fresh on each tap; when it is empty, the tap does
                // nothing.
                TxtCache txtCache = TxtCache.getCache(getActivity().getApplication());
                if (!StringUtil.isEmpty(txtCache.kefu_phone_number)) {
                    PhotoPicker.callPhone(getActivity(), txtCache.kefu_phone_number);
                }
                break;
        }
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        // The result comes back through onUserInfoChanged, so the balance text is refreshed each
        // time the fragment resumes.
        UserManager.postUserQuery();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initList() {
        mBalances = new ArrayList<>();
        mAdapter = new BalanceAdapter(getActivity(), mBalances);
        mAdapter.setItemClick(newItemClick());
        rv_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_list.setAdapter(mAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChanged(NotifyUserData data) {
        mUserInfo = data.userCache;
        showBalance();
    }

    private BalanceItemClickListener balanceItemClick;

    /**
     * Builds the listener once and reuses it, so every call returns the same instance.
     */
    private BalanceItemClickListener newItemClick() {
        if (balanceItemClick == null) {
            balanceItemClick = new BalanceItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Single selection: every flag is cleared before the tapped item is marked,
                    // and the whole list is redrawn to move the check mark.
                    for (BalanceItem balanceItem : mBalances) {
                        balanceItem.selected = false;
                    }
                    mBalances.get(position).selected = true;
                    mAdapter.notifyDataSetChanged();
                    // keep up to two items above the selected one in view
                    int show_position = position - 2;
                    if (show_position < 0) {
                        show_position = 0;
                    }
                    rv_list.scrollToPositionWithOffset(show_position, 0);
                }
            };
        }
        return balanceItemClick;
    }

    private void showBalance() {
        tv_balance.setText(mUserInfo.balance);
    }

    private void queryBalances() {
        if (balanceListHelper == null) {
            balanceListHelper = new BalanceListLoader(getActivity().getApplication());
        }
        balanceListHelper.loadBalances();
    }

    private BalanceListData mBalanceInfo;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBalanceResult(BalanceListData info) {
        // Kept for checkPay, which copies its two pay-type fields into the payment info.
        mBalanceInfo = info;
        // The list is cleared and refilled in place rather than replaced, then redrawn; when
        // info.list is empty, the list stays empty.
        mBalances.clear();
        if (!CollectionUtil.isEmpty(info.list)) {
            mBalances.addAll(info.list);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void checkPay() {
        // The first selected item is used, and with none selected the tap does nothing. Items
        // exist only after a list result, so mBalanceInfo is set by the time one can be selected.
        BalanceItem balanceItem = null;
        for (BalanceItem item : mBalances) {
            if (item.selected) {
                balanceItem = item;
                break;
            }
        }

        if (balanceItem != null) {
            Intent intent = new Intent();
            intent.putExtra("PAYTYPE", 2);
            ChargePayInfo chargePayInfo = new ChargePayInfo();
            chargePayInfo.alipaytype = mBalanceInfo.androidalitype;
            chargePayInfo.wxpaytype = mBalanceInfo.androidwxtype;
            // The price passed on is the item's balance string, the same amount the row shows with
            // the currency unit.
            chargePayInfo.price = balanceItem.balance;
            intent.putExtra("CHARGEPAYINFO", chargePayInfo);

            ActivityRouter.getActivity("PAYCHOOSEACTIVITY").launch(getActivity(), intent);
        }
    }
}

/*
 * Runs the balance top-up screen: it shows the user's balances, loads the charge options through
 * BalanceListLoader, and lets the user pick one and start payment. Results arrive as EventBus
 * events, so the activity registers at creation and unregisters at destruction. BalanceListData
 * swaps the list between a placeholder adapter and the option adapter. NotifyUserData refreshes
 * the shown balances after the user query sent on each resume. Payment hands the selected option,
 * the chosen method and the server's payment type strings to the pay chooser screen.
 */
package com.bratetix.commonapp.module.personalfunc.balance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyDataAdapter;
import com.bratetix.commonapp.module.personalfunc.balance.adapter.BalanceAdapter;
import com.bratetix.commonapp.module.personalfunc.balance.adapter.BalanceItemClickListener;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.UserManager;
import com.bratetix.commonapp.pojo.balance.BalanceItem;
import com.bratetix.commonapp.widget.activity.pay.ChargePayInfo;
import com.bratetix.commonapp.widget.view.balance.PaySelectView;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.CollectionUtil;
import lib.util.PhotoPicker;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyBalanceActivity extends BaseTitleActivity {

    private TextView tv_confirm;
    private ImageView iv_back;

    private UserCache mUserInfo;
    private TextView tv_balance;
    private TextView tv_title;
    private String mTitle;
    private PaySelectView paySelectView;

    private ArrayList<BalanceItem> mBalances;
    private BalanceAdapter mAdapter;
    private BalanceListData mBalanceInfo;
    private BalanceItemClickListener balanceItemClick;
    private TextView tv_bill;
    private ImageView iv_bill;
    private MyRecyclerView rv_list;
    private ArrayList<EmptyData> mEmptyData;
    private EmptyDataAdapter emptyDataAdapter;
    private BalanceListLoader balanceListHelper;
    private TextView tv_hongbaobi;
    private TextView tv_kefu;

    private TextView tv_balancename;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mybalance);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration comes before super.onCreate, so the subscriber is in place before any of
        // the base class's creation work runs.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mTitle = intent.getStringExtra("TITLE");
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Order matters here. Balances are shown from the cache first, then the list gets its
        // placeholder adapter, and only then does the load start whose result replaces that
        // adapter.
        mUserInfo = UserCache.getInstance().getCache();
        showBalance();
        initList();
        queryBalances();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_bill = (TextView) findViewById(R.id.tv_bill);
        iv_bill = (ImageView) findViewById(R.id.iv_bill);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_kefu = (TextView) findViewById(R.id.tv_kefu);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_title = (TextView) findViewById(R.id.tv_title);
        paySelectView = (PaySelectView) findViewById(R.id.paySelectView);
        tv_hongbaobi = (TextView) findViewById(R.id.tv_hongbaobi);
        tv_balancename = (TextView) findViewById(R.id.tv_balancename);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // The intent's title overrides the layout's title only when it is not empty.
        if (!StringUtil.isEmpty(mTitle)) {
            tv_title.setText(mTitle);
        }

        if (tv_balancename != null) {
            TxtCache txtCache = TxtCache.getCache(getApplication());
            tv_balancename.setText(txtCache.balance_name);
        }
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        // The confirm, bill and service views are optional in the layout, so each listener is set
        // only when its view exists; iv_back is assumed present.
        if (tv_confirm != null) {
            tv_confirm.setOnClickListener(this);
        }
        if (tv_bill != null) {
            tv_bill.setOnClickListener(this);
        }
        if (iv_bill != null) {
            iv_bill.setOnClickListener(this);
        }
        if (tv_kefu != null) {
            tv_kefu.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_confirm:
                checkPay();
                break;
            case R.id.tv_bill:
            case R.id.iv_bill:
                ActivityRouter
                        .getActivity("BALANCERECORDACTIVITY")
                        .launch(this, null);
                break;
            case R.id.tv_kefu:
                TxtCache txtCache = TxtCache.getCache(getApplication());
                // The call is placed only when a service phone number is cached.
                if (!StringUtil.isEmpty(txtCache.kefu_phone_number)) {
                    PhotoPicker.callPhone(MyBalanceActivity.this, txtCache.kefu_phone_number);
                }
                break;
        }
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        // Each resume asks for fresh user data, and the answer comes back through
        // onUserInfoChanged.
        UserManager.postUserQuery();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initList() {

        // Until options load, the list shows a single placeholder row. The option adapter is built
        // now but attached only in onBalanceResult.
        mEmptyData = new ArrayList<>();
        mEmptyData.add(new EmptyData());
        emptyDataAdapter = new EmptyDataAdapter(this, mEmptyData);
        emptyDataAdapter.setNowModule(37);
        emptyDataAdapter.setMainView(rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        rv_list.setAdapter(emptyDataAdapter);

        mBalances = new ArrayList<>();
        mAdapter = new BalanceAdapter(this, mBalances);
        mAdapter.setItemClick(newItemClick());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChanged(NotifyUserData notifyUserData) {
        // Keeps the cache from the event, so later showBalance calls use the newest values.
        mUserInfo = notifyUserData.userCache;
        showBalance();
    }

    private BalanceItemClickListener newItemClick() {
        if (balanceItemClick == null) {
            balanceItemClick = new BalanceItemClickListener() {

                @Override
                public void onItemClick(int position) {
                    // Selection is exclusive: every option is cleared before the tapped one is
                    // marked.
                    for (BalanceItem temp : mBalances) {
                        temp.selected = false;
                    }
                    BalanceItem item = mBalances.get(position);
                    item.selected = true;

                    mAdapter.notifyDataSetChanged();

                    // Scrolling to two rows above the choice keeps some rows visible above it,
                    // clamped at the top. Examples: position 5 scrolls to 3, and position 1
                    // scrolls to 0.
                    position = position - 2;
                    if (position < 0) {
                        position = 0;
                    }
                    rv_list.scrollToPositionWithOffset(position, 0);

                    // Layouts without a confirm button start payment directly on tap.
                    if (tv_confirm == null) {
                        checkPay();
                    }
                }
            };
        }
        return balanceItemClick;
    }

    private void showBalance() {
        tv_balance.setText(mUserInfo.balance);
        if (tv_hongbaobi != null) {
            tv_hongbaobi.setText(mUserInfo.balance2);
        }
    }

    private void queryBalances() {
        if (balanceListHelper == null) {
            balanceListHelper = new BalanceListLoader(getApplication());
        }
        balanceListHelper.loadBalances();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBalanceResult(BalanceListData balanceInfo) {
        // Stored first because genPayInfo reads the payment type strings from it.
        mBalanceInfo = balanceInfo;
        if (paySelectView != null) {
            ChargePayInfo chargePayInfo = genPayInfo(null);
            paySelectView.setPayType(chargePayInfo);
        }
        mBalances.clear();

        // With options, the option adapter replaces the placeholder. With none, the placeholder
        // shows an EmptyData(1) row instead.
        if (!CollectionUtil.isEmpty(balanceInfo.list)) {
            mBalances.addAll(balanceInfo.list);
            rv_list.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } else {
            mEmptyData.clear();
            mEmptyData.add(new EmptyData(1));
            rv_list.setAdapter(emptyDataAdapter);
            emptyDataAdapter.notifyDataSetChanged();
        }

    }

    private void checkPay() {
        BalanceItem currentItem = null;
        // The first selected option is used; if none is selected, nothing happens.
        for (BalanceItem temp : mBalances) {
            if (temp.selected) {
                currentItem = temp;
                break;
            }
        }
        if (currentItem == null) {
            return;
        }
        boolean isCanPayNow = false;
        boolean isAliPay;
        boolean checked = true;
        // Ali or Wx selection sets the method. With neither selected, checked turns false and
        // payment stops below. Without a pay selector, Ali is assumed and ISCANPAYNOW stays false.
        if (paySelectView != null) {
            if (paySelectView.isAliSelected()) {
                isAliPay = true;
                isCanPayNow = true;
            } else if (paySelectView.isWxSelected()) {
                isAliPay = false;
                isCanPayNow = true;
            } else {
                isAliPay = true;
                isCanPayNow = true;
                checked = false;
            }
        } else {
            isAliPay = true;
        }

        if (!checked) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("PAYTYPE", 2);
        ChargePayInfo chargePayInfo = genPayInfo(currentItem);
        intent.putExtra("CHARGEPAYINFO", chargePayInfo);
        intent.putExtra("ISCANPAYNOW", isCanPayNow);
        // CHOOSEPAYTYPE is 1 for Ali and 0 for Wx.
        intent.putExtra("CHOOSEPAYTYPE", isAliPay ? 1 : 0);
        ActivityRouter.getActivity("PAYCHOOSEACTIVITY").launch(this,
                intent);

    }


    /**
     * Reads mBalanceInfo, which onBalanceResult sets before any option can be selected. A null
     * item gives pay info with the types but no price, as used for the pay selector.
     */
    private ChargePayInfo genPayInfo(BalanceItem currentItem) {
        ChargePayInfo chargePayInfo = new ChargePayInfo();
        chargePayInfo.alipaytype = mBalanceInfo.androidalitype;
        chargePayInfo.wxpaytype = mBalanceInfo.androidwxtype;

        if (currentItem != null) {
            chargePayInfo.price = currentItem.balance;
        }
        return chargePayInfo;
    }
}

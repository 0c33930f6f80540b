/*
 * Requests the shop's top list and turns each listed item into a banner page, with a back button
 * and an optional title from the intent. Page-change callbacks and ItemSelectData events keep the
 * top tab strip and the pager in step. The activity is registered with EventBus from before base
 * creation until onDestroy, so ShopTopData and ItemSelectData events reach it on the main thread.
 * The start page comes from the SHOPINDEX extra or, when that is absent, from the first item
 * flagged as selected.
 */
package com.bratetix.commonapp.module.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.personalfunc.balance.fragment.BalanceFragment;
import com.bratetix.commonapp.module.shop.fragment.guizu.GuiZuFragment;
import com.bratetix.commonapp.module.shop.fragment.lianghao.LiangHaoFragment;
import com.bratetix.commonapp.module.shop.fragment.vip.VipFragment;
import com.bratetix.commonapp.module.shop.fragment.zuojia.ZuoJiaFragment;
import com.bratetix.commonapp.module.shop.topview.ItemSelectData;
import com.bratetix.commonapp.module.shop.topview.ShopTopData;
import com.bratetix.commonapp.module.shop.topview.ShopTopListHelper;
import com.bratetix.commonapp.module.shop.topview.ShopTopView;
import com.bratetix.commonapp.pojo.shop.top.ShopTopItem;
import com.bratetix.commonapp.widget.fragment.web.WebFragment;
import com.bratetix.commonbase.adapter.base.BaseBannerFragmentAdapter;
import com.bratetix.commonbase.config.UrlBuilder;
import com.bratetix.commonbase.fragment.base.BaseFragment;

import java.util.ArrayList;

import lib.util.StringUtil;
import lib.viewpager.banner.ConvenientBanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShopSingleActivity extends BaseTitleActivity implements ViewPager.OnPageChangeListener {

    private ImageView iv_back;
    private ShopTopView shopTopView;
    private ConvenientBanner cb_shop;
    private ArrayList<BaseFragment> mFragments;
    private ShopSingleActivity.ShopSingleFragmentAdapter mAdapter;
    private ShopTopListHelper homeTopListHelper;
    /**
     * -1 means no page has been chosen yet. initHomeBanner replaces it with the first selected
     * item, and once set the value persists, so later rebuilds keep that page.
     */
    private int mIndex = -1;
    private TextView tv_title;
    private String mTitle;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shop_single);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate puts the subscriber in place before any base creation
        // step runs, so a top-list event posted during creation still reaches this activity.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // When the extra is absent, -1 stays, so initHomeBanner starts on the item marked defaulton.
        mIndex = intent.getIntExtra("SHOPINDEX", -1);
        mTitle = intent.getStringExtra("TITLE");
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        queryTopList();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = findViewById(R.id.iv_back);
        shopTopView = (ShopTopView) findViewById(R.id.shopTopView);
        cb_shop = (ConvenientBanner) findViewById(R.id.cb_shop);
        tv_title = findViewById(R.id.tv_title);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Without a TITLE extra, the title view keeps the text from its layout.
        if (!StringUtil.isEmpty(mTitle)) {
            tv_title.setText(mTitle);
        }
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        cb_shop.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the back view ends the screen; any other click goes only to the base handling.
        if (v.getId() == R.id.iv_back) {
            finish();
        }

    }


    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {

        // The page position goes to the top view directly, and it lines up with the item index
        // only when no earlier item was skipped for an unknown type.
        shopTopView.selectItem(arg0);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching the activity while it is
        // being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void queryTopList() {

        if (homeTopListHelper == null) {
            homeTopListHelper = new ShopTopListHelper(getApplication(), this);
        }
        homeTopListHelper.request();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTopList(ShopTopData data) {

        shopTopView.setData(this, data.items);

        initHomeBanner(data.items);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {

        cb_shop.setCurrentItem(data.position);
    }

    private void initHomeBanner(ArrayList<ShopTopItem> items) {

        // The list is kept across calls and emptied first, so a second top-list event replaces
        // the pages.
        if (mFragments == null) {
            mFragments = new ArrayList<>();
        } else {
            mFragments.clear();
        }

        for (int i = 0; i < items.size(); i++) {
            ShopTopItem item = items.get(i);
            // Only the first item flagged selected is used, since mIndex is no longer -1 after
            // that. Example: with no extra and items vip, guizu (selected), charge, mIndex becomes
            // 1 and the pager opens on the guizu page. If no item is flagged, -1 is passed to
            // setCurrentItem.
            if (mIndex == -1) {
                if (item.selected) {
                    mIndex = i;
                }
            }

            // Unknown types add no page, so page positions fall behind item positions by one after
            // each skipped item.
            if ("zuojia".equals(item.type)) {
                ZuoJiaFragment zuoJiaFragment = new ZuoJiaFragment();
                mFragments.add(zuoJiaFragment);
            } else if ("lianghao".equals(item.type)) {
                LiangHaoFragment liangHaoFragment = new LiangHaoFragment();
                mFragments.add(liangHaoFragment);
            } else if ("vip".equals(item.type)) {
                VipFragment vipFragment = new VipFragment();
                mFragments.add(vipFragment);
            } else if ("guizu".equals(item.type)) {
                GuiZuFragment guiZuFragment = new GuiZuFragment();
                mFragments.add(guiZuFragment);
            } else if ("charge".equals(item.type)) {
                BalanceFragment balanceFragment = new BalanceFragment();
                mFragments.add(balanceFragment);
            } else if ("webview".equals(item.type)) {
                WebFragment webFragment = new WebFragment();
                Bundle data = new Bundle();
                // The URL gets the cached user token appended, so the user cache must hold a cache
                // object when this runs.
                data.putString("URL", UrlBuilder.appendToken(item.url, UserCache.getInstance().getCache().token));
                webFragment.setArguments(data);
                mFragments.add(webFragment);
            }
        }
        // Each rebuild wraps the current list in a new adapter. One page on each side of the
        // visible one is kept alive.
        mAdapter = new ShopSingleFragmentAdapter(ShopSingleActivity.this, getSupportFragmentManager(), mFragments);
        cb_shop.setAdapter(mAdapter);
        cb_shop.getViewPager().setOffscreenPageLimit(1);
        // mIndex counts items, not pages; the two agree only when no earlier item was skipped.
        cb_shop.setCurrentItem(mIndex);
    }

    /**
     * Adds no behavior of its own beyond binding the base banner adapter to BaseFragment pages.
     */
    private class ShopSingleFragmentAdapter extends BaseBannerFragmentAdapter<BaseFragment> {
        public ShopSingleFragmentAdapter(Context context, FragmentManager fm, ArrayList<BaseFragment> fragments) {
            super(context, fm, fragments);
        }
    }
}

/*
 * Requests the shop's top list, then builds one banner page per listed item and keeps the top tab
 * strip and the pager in step. The list arrives as a ShopTopData event on the main thread, and
 * onGetTopList fills the top view and rebuilds the pages. An ItemSelectData event moves the pager
 * to its position, and swiping the pager selects the matching top item. The bottom navigation bar
 * is shown with tab 1 selected.
 */
package com.bratetix.commonapp.module.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseMainWithTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.main.bottom.MainBottomView;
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

import lib.viewpager.banner.ConvenientBanner;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShopMainActivity extends BaseMainWithTitleActivity implements ViewPager.OnPageChangeListener {

    private ShopTopView shopTopView;
    private ConvenientBanner cb_shop;
    private ArrayList<BaseFragment> mFragments;
    private ShopMainFragmentAdapter mAdapter;
    private ShopTopListHelper homeTopListHelper;

    private MainBottomView mainBottomView;
    /**
     * Starting page from the SHOPINDEX extra, 0 if absent. It is applied each time the pages are
     * rebuilt.
     */
    private int mIndex;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shop_main);

    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mIndex = intent.getIntExtra("SHOPINDEX", 0);

    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        queryTopList();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        mainBottomView = findViewById(R.id.mainBottom);
        shopTopView = (ShopTopView) findViewById(R.id.shopTopView);
        cb_shop = (ConvenientBanner) findViewById(R.id.cb_shop);

    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        mainBottomView.loadIcons(getApplication(), this);
        // Marks tab 1 of the bottom bar as the current one for this screen.
        mainBottomView.selectTab(1);
        cb_shop.setOnPageChangeListener(this);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        mainBottomView.setClickListeners();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {


    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {

        // The page position goes straight to the top view, so it matches a top item only when
        // every earlier item produced a page.
        shopTopView.selectItem(arg0);
    }

    private void queryTopList() {

        // The helper is created once and reused on later calls.
        if (homeTopListHelper == null) {
            homeTopListHelper = new ShopTopListHelper(getApplication(), this);
        }
        homeTopListHelper.request();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTopList(ShopTopData data) {

        // The top view and the pages are built from the same list, so both are refreshed together
        // on every event.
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
        // Items whose type is none of the six known strings get no page, so each later page shifts
        // down by one per skipped item. Example: types vip, unknown, charge give two pages, with
        // charge on page 1 while its item sits at index 2.
        for (int i = 0; i < items.size(); i++) {
            ShopTopItem item = items.get(i);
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
                // The web page gets the item url with the cached user token appended, so
                // getCache() must return a cache object when this runs.
                data.putString("URL", UrlBuilder.appendToken(item.url, UserCache.getInstance().getCache().token));
                webFragment.setArguments(data);
                mFragments.add(webFragment);
            }
        }
        // Each rebuild wraps the current list in a new adapter. The pager keeps one page alive on
        // each side of the visible one.
        mAdapter = new ShopMainFragmentAdapter(ShopMainActivity.this, getSupportFragmentManager(), mFragments);
        cb_shop.setAdapter(mAdapter);
        cb_shop.getViewPager().setOffscreenPageLimit(1);
        // SHOPINDEX is treated as a page position, not a top item index.
        cb_shop.setCurrentItem(mIndex);
    }

    /**
     * Adds no behavior of its own; it binds the base banner adapter to BaseFragment pages.
     */
    private class ShopMainFragmentAdapter extends BaseBannerFragmentAdapter<BaseFragment> {
        public ShopMainFragmentAdapter(Context context, FragmentManager fm, ArrayList<BaseFragment> fragments) {
            super(context, fm, fragments);
        }

    }
}

/*
 * Shows a tab strip and a swipeable pager of record pages, with the set of pages coming from the
 * server. queryTopList starts RecordTopListHelper, and its RecordTopData event fills RecordTopView
 * and builds one page per recognized item type. Tab taps arrive as ItemSelectData and move the
 * pager, while swiping calls onPageSelected to move the tab highlight, keeping the two in step.
 * The first page shown comes from the intent or, failing that, from the data.
 */
package com.bratetix.commonapp.module.personalfunc.balance.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.personalfunc.balance.record.topview.ItemSelectData;
import com.bratetix.commonapp.module.personalfunc.balance.record.topview.RecordTopData;
import com.bratetix.commonapp.module.personalfunc.balance.record.topview.RecordTopListHelper;
import com.bratetix.commonapp.module.personalfunc.balance.record.topview.RecordTopView;
import com.bratetix.commonapp.pojo.record.RecordTopItem;
import com.bratetix.commonapp.widget.fragment.web.WebFragment;
import com.bratetix.commonbase.adapter.base.BaseBannerFragmentAdapter;
import com.bratetix.commonbase.config.UrlBuilder;
import com.bratetix.commonbase.fragment.base.BaseFragment;

import java.util.ArrayList;

import lib.viewpager.banner.ConvenientBanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BalanceRecordActivity extends BaseTitleActivity implements ViewPager.OnPageChangeListener {
    private ImageView iv_back;
    private RecordTopView recordTopView;
    private ConvenientBanner cb_home;

    private int mIndex;//代表首先显示哪个标签，首先从意图拿到，等页面数据回来后更新
    private ArrayList<BaseFragment> mFragments;
    private int hotIndex = -1;//记录hot标签所在位置
    private BannerPagerAdapter mAdapter;

    private RecordTopListHelper homeTopListHelper;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_balancerecord);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, so the subscription already exists when afterOnCreate
        // starts the top-list request.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // -1 means the caller chose no tab, and initHomeBanner then takes it from the data.
        mIndex = intent.getIntExtra("RECORDRECEIVEINDEX", -1);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        queryTopList();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        recordTopView = (RecordTopView) findViewById(R.id.recordTopView);
        cb_home = (ConvenientBanner) findViewById(R.id.cb_home);
        iv_back = (ImageView) findViewById(R.id.iv_back);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        cb_home.setOnPageChangeListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab highlight on the page the user swiped to.
        recordTopView.selectPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    private void queryTopList() {
        if (homeTopListHelper == null) {
            homeTopListHelper = new RecordTopListHelper(getApplication(), this);
        }
        homeTopListHelper.load();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTopList(RecordTopData info) {
        // Tabs and pages are both built from info.items in the same order, which is why a tab
        // position is used directly as a page index.
        recordTopView.setData(this, info.items);
        initHomeBanner(info.items);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        // The tab position from the event is passed straight to the pager.
        cb_home.setCurrentItem(data.position);
    }

    private void initHomeBanner(ArrayList<RecordTopItem> items) {
        if (mFragments == null) {
            mFragments = new ArrayList<>();
        }

        for (int i = 0; i < items.size(); i++) {
            RecordTopItem item = items.get(i);

            // Example: with no intent extra and items [hot, near selected, webview selected],
            // mIndex becomes 1 at the first selected item, and the later one no longer changes it.
            if (mIndex == -1) {//只有意图中没有设置，才使用数据中的选中项
                if (item.selected) {
                    mIndex = i;
                }
            }

            // Each recognized type maps to one page class, and the hot item also records its index
            // in hotIndex.
            if ("attention".equals(item.type)) {//关注
                ChargeRecordFragment chargeRecordFragment = new ChargeRecordFragment();
                mFragments.add(chargeRecordFragment);
            } else if ("hot".equals(item.type)) {//热门
                SendListFragment sendListFragment = new SendListFragment();
                mFragments.add(sendListFragment);
                hotIndex = i;
            } else if ("near".equals(item.type)) {//附近
                ReceiveListFragment receiveListFragment = new ReceiveListFragment();
                mFragments.add(receiveListFragment);
            } else if ("webview".equals(item.type)) {//webview
                WebFragment fragment2 = new WebFragment();
                Bundle bundle2 = new Bundle();
                // The web page gets the item's url with the current user's token appended by
                // UrlBuilder; the token is read from UserCache when the page is built.
                bundle2.putString("URL", UrlBuilder.appendToken(item.url, UserCache.getInstance().getCache().token));
                fragment2.setArguments(bundle2);
                mFragments.add(fragment2);
            }
        }

        mAdapter = new BannerPagerAdapter(this, getSupportFragmentManager(), mFragments);
        cb_home.setAdapter(mAdapter);
        // An offscreen limit equal to the page count keeps every page alive, so switching tabs
        // does not rebuild the fragments or reload web content.
        cb_home.getViewPager().setOffscreenPageLimit(mFragments.size());
        // Applied after the adapter is set, so the pager has pages to move to.
        cb_home.setCurrentItem(mIndex);
    }

    /**
     * Adds nothing to its base class; it only binds the type parameter to BaseFragment.
     */
    private class BannerPagerAdapter extends BaseBannerFragmentAdapter<BaseFragment> {


        public BannerPagerAdapter(Context mcontext, FragmentManager fm, ArrayList<BaseFragment> mFragments) {
            super(mcontext, fm, mFragments);
        }


    }
}

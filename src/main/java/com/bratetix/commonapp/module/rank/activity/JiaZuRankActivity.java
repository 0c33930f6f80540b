/*
 * Hosts a clan ranking screen. It reads the CLANID intent extra, starts loadTertiary on a
 * RankTopListHelper after creation, and handles the resulting RankTopData event on the main
 * thread. That event fills the RankTopView and builds one rank fragment per recognised item type
 * inside a ConvenientBanner. The banner and the top view stay in step both ways: a page selection
 * calls selectItem, and an ItemSelectData event moves the banner. The activity is registered with
 * EventBus from onCreate until onDestroy, which the subscriber methods depend on.
 */
package com.bratetix.commonapp.module.rank.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.rank.fragment.day.DayRankFragment;
import com.bratetix.commonapp.module.rank.fragment.month.MonthRankFragment;
import com.bratetix.commonapp.module.rank.fragment.total.TotalRankFragment;
import com.bratetix.commonapp.module.rank.fragment.tuhao.TuHaoRankFragment;
import com.bratetix.commonapp.module.rank.fragment.week.WeekRankFragment;
import com.bratetix.commonapp.module.rank.fragment.zhubo.ZhuBoRankFragment;
import com.bratetix.commonapp.module.rank.topview.ItemSelectData;
import com.bratetix.commonapp.module.rank.topview.RankTopData;
import com.bratetix.commonapp.module.rank.topview.RankTopListHelper;
import com.bratetix.commonapp.module.rank.topview.RankTopView;
import com.bratetix.commonapp.pojo.rank.top.RankTopItem;
import com.bratetix.commonbase.adapter.base.BaseBannerFragmentAdapter;
import com.bratetix.commonbase.fragment.base.BaseFragment;

import java.util.ArrayList;

import lib.viewpager.banner.ConvenientBanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JiaZuRankActivity extends BaseTitleActivity implements ViewPager.OnPageChangeListener {

    private RankTopView rankTopView;
    private ConvenientBanner cb_rank;

    private JiaZuRankAdapter mAdapter;
    private ArrayList<BaseFragment> mFragments;
    /**
     * Index of the item flagged selected; the last such item wins, and it stays 0 when no item is
     * flagged.
     */
    private int mIndex;
    private ImageView iv_back;

    private RankTopListHelper rankTopListHelper;

    /**
     * Read from the CLANID extra and copied into every fragment's arguments under the same key; it
     * is null when the extra is absent.
     */
    private String mClanId;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_rank_single);
    }

    @Override
    protected void onGetIntent(Intent it) {
        super.onGetIntent(it);
        mClanId = it.getStringExtra("CLANID");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration comes before super.onCreate, so the subscription already exists when the
        // base setup runs.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        queryTopList();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rankTopView = (RankTopView) findViewById(R.id.rankTopView);
        cb_rank = (ConvenientBanner) findViewById(R.id.cb_rank);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // Passing this works because the base activity implements the click listener whose onClick
        // is overridden below.
        iv_back.setOnClickListener(this);
        cb_rank.setOnPageChangeListener(this);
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

    /**
     * Mirrors the banner page onto the top view using the same position.
     */
    @Override
    public void onPageSelected(int position) {
        rankTopView.selectItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }



    /**
     * The helper is created once and reused; its answer comes back as the RankTopData event
     * handled in onGetTopList.
     */
    private void queryTopList() {
        if (rankTopListHelper == null) {
            rankTopListHelper = new RankTopListHelper(getApplication(), this);
        }
        rankTopListHelper.loadTertiary();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTopList(RankTopData data) {
        rankTopView.setData(this, data.items);
        initRankBanner(data.items);
    }

    /**
     * Moves the banner to the position carried by the event, so a tap on the top view shows the
     * matching page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        cb_rank.setCurrentItem(data.position);
    }


    /**
     * Each recognised type string gets its own fragment, carrying mClanId in its arguments. An
     * unrecognised type adds no fragment, so banner position i matches top-view item i only while
     * every earlier item is recognised. mFragments is kept across calls, so a second event appends
     * to the list built by the first.
     */
    private void initRankBanner(ArrayList<RankTopItem> items) {

        if (mFragments == null) {
            mFragments = new ArrayList<>();
        }
        for (int i = 0; i < items.size(); i++) {
            RankTopItem rankTopItem = items.get(i);
            if (rankTopItem.selected) {
                mIndex = i;
            }
            BaseFragment mFragment = null;
            Bundle bundle = null;
            if ("day".equals(rankTopItem.type)) {
                bundle = new Bundle();
                bundle.putString("CLANID", mClanId);
                mFragment = new DayRankFragment();
                mFragment.setArguments(bundle);
                mFragments.add(mFragment);
            } else if ("week".equals(rankTopItem.type)) {
                bundle = new Bundle();
                bundle.putString("CLANID", mClanId);
                mFragment = new WeekRankFragment();
                mFragment.setArguments(bundle);
                mFragments.add(mFragment);
            } else if ("month".equals(rankTopItem.type)) {
                bundle = new Bundle();
                bundle.putString("CLANID", mClanId);
                mFragment = new MonthRankFragment();
                mFragment.setArguments(bundle);
                mFragments.add(mFragment);
            } else if ("tatal".equals(rankTopItem.type)) {
                bundle = new Bundle();
                bundle.putString("CLANID", mClanId);
                mFragment = new TotalRankFragment();
                mFragment.setArguments(bundle);
                mFragments.add(mFragment);
            } else if ("zhubo".equals(rankTopItem.type)) {
                bundle = new Bundle();
                bundle.putString("CLANID", mClanId);
                mFragment = new ZhuBoRankFragment();
                mFragment.setArguments(bundle);
                mFragments.add(mFragment);
            } else if ("tuhao".equals(rankTopItem.type)) {
                bundle = new Bundle();
                bundle.putString("CLANID", mClanId);
                mFragment = new TuHaoRankFragment();
                mFragment.setArguments(bundle);
                mFragments.add(mFragment);
            }
        }
        mAdapter = new JiaZuRankAdapter(this, getSupportFragmentManager(), mFragments);
        cb_rank.setAdapter(mAdapter);
        // Keeps one page on each side of the current one alive.
        cb_rank.getViewPager().setOffscreenPageLimit(1);
        // mIndex counts top-view items, not fragments, and picks the page shown first.
        cb_rank.setCurrentItem(mIndex);

    }

    /**
     * Passes everything to the base banner fragment adapter unchanged.
     */
    private class JiaZuRankAdapter extends BaseBannerFragmentAdapter<BaseFragment> {

        public JiaZuRankAdapter(Context context, FragmentManager fm, ArrayList<BaseFragment> datas) {
            super(context, fm, datas);
        }
    }
}

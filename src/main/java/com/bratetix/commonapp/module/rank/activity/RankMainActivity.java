/*
 * Hosts the main ranking tab, made of a bottom bar with tab 2 selected, a RankTopView of rank
 * kinds and a ConvenientBanner of rank fragments. After creation it starts loadPrimary on a
 * RankTopListHelper. The resulting RankTopData event, delivered on the main thread, fills the top
 * view and builds one fragment per recognised type, with no arguments. Page selections and
 * ItemSelectData events keep the banner and the top view in step. Each resume posts an
 * unread-count query, and the TotalUnReadData event that answers it sets the badge on the bottom
 * bar.
 */
package com.bratetix.commonapp.module.rank.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseMainWithTitleActivity;
import com.bratetix.commonapp.module.main.bottom.MainBottomView;
import com.bratetix.commonapp.module.message.MessageHelper;
import com.bratetix.commonapp.module.message.TotalUnReadData;
import com.bratetix.commonapp.module.rank.fragment.day.DayRankFragment;
import com.bratetix.commonapp.module.rank.fragment.game.GameRankFragment;
import com.bratetix.commonapp.module.rank.fragment.gift.GiftRankFragment;
import com.bratetix.commonapp.module.rank.fragment.month.MonthRankFragment;
import com.bratetix.commonapp.module.rank.fragment.online.OnlineRankFragment;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RankMainActivity extends BaseMainWithTitleActivity implements ViewPager.OnPageChangeListener {

    private MainBottomView mainBottomView;
    private RankTopView rankTopView;
    private ConvenientBanner cb_rank;

    private RankMainAdapter mAdapter;
    private ArrayList<BaseFragment> mFragments;
    /**
     * Index of the last item flagged selected; it stays 0 when no item is flagged.
     */
    private int mIndex;

    private RankTopListHelper rankTopListHelper;


    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_rank_main);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        queryTopList();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        mainBottomView = (MainBottomView) findViewById(R.id.mainBottom);
        rankTopView = (RankTopView) findViewById(R.id.rankTopView);
        cb_rank = (ConvenientBanner) findViewById(R.id.cb_rank);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        mainBottomView.loadIcons(getApplication(), this);
        // Marks tab 2 as the current tab of the bottom bar once its icons are loaded.
        mainBottomView.selectTab(2);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // Wires both bottom-bar clicks and banner page changes; page changes reach onPageSelected.
        mainBottomView.setClickListeners();
        cb_rank.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Mirrors the banner page onto the top view using the same position.
        rankTopView.selectItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    protected void onResumed() {
        super.onResumed();
        // Asks for the unread total on every resume; the reply arrives in onTotalUnReadChanged.
        MessageHelper.postQueryUnRead();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTotalUnReadChanged(TotalUnReadData data) {
        mainBottomView.setMsgUnRead(data.unread);
    }


    /**
     * The helper is created once and kept for later calls; its result arrives as the RankTopData
     * event handled in onGetTopList.
     */
    private void queryTopList() {
        if (rankTopListHelper == null) {
            rankTopListHelper = new RankTopListHelper(getApplication(), this);
        }
        rankTopListHelper.loadPrimary();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTopList(RankTopData data) {
        rankTopView.setData(this, data.items);
        initRankBanner(data.items);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        // Moves the banner to the position carried by the event, so a tap on the top view shows
        // the matching page.
        cb_rank.setCurrentItem(data.position);
    }


    /**
     * Nine type strings are recognised, and any other type adds no fragment, so banner positions
     * match top-view positions only while each earlier item is recognised. mFragments survives
     * between calls, so a repeated event appends more pages instead of replacing them.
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
            if ("day".equals(rankTopItem.type)) {
                mFragment = new DayRankFragment();
                mFragments.add(mFragment);
            } else if ("week".equals(rankTopItem.type)) {
                mFragment = new WeekRankFragment();
                mFragments.add(mFragment);
            } else if ("month".equals(rankTopItem.type)) {
                mFragment = new MonthRankFragment();
                mFragments.add(mFragment);
            } else if ("tatal".equals(rankTopItem.type)) {
                mFragment = new TotalRankFragment();
                mFragments.add(mFragment);
            } else if ("zhubo".equals(rankTopItem.type)) {
                mFragment = new ZhuBoRankFragment();
                mFragments.add(mFragment);
            } else if ("tuhao".equals(rankTopItem.type)) {
                mFragment = new TuHaoRankFragment();
                mFragments.add(mFragment);
            } else if ("game".equals(rankTopItem.type)) {
                mFragment = new GameRankFragment();
                mFragments.add(mFragment);
            } else if ("gift".equals(rankTopItem.type)) {
                mFragment = new GiftRankFragment();
                mFragments.add(mFragment);
            } else if ("online".equals(rankTopItem.type)) {
                mFragment = new OnlineRankFragment();
                mFragments.add(mFragment);
            }
        }
        mAdapter = new RankMainAdapter(this, getSupportFragmentManager(), mFragments);
        cb_rank.setAdapter(mAdapter);
        // Keeps one page on each side of the current one alive.
        cb_rank.getViewPager().setOffscreenPageLimit(1);
        // mIndex counts top-view items, not fragments, and picks the page shown first.
        cb_rank.setCurrentItem(mIndex);

    }

    /**
     * Passes everything to the base banner fragment adapter unchanged.
     */
    private class RankMainAdapter extends BaseBannerFragmentAdapter<BaseFragment> {

        public RankMainAdapter(Context context, FragmentManager fm, ArrayList<BaseFragment> datas) {
            super(context, fm, datas);
        }
    }
}

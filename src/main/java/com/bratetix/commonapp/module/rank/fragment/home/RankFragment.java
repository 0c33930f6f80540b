/*
 * Builds a ranking screen that keeps a tab strip (RankTopView) and a paged ConvenientBanner of
 * child rank fragments in step. After creation it asks RankTopListHelper to load the top list, and
 * the RankTopData event handled on the main thread fills the strip and builds one child page per
 * recognized item type. An ItemSelectData event moves the banner, and a banner page change selects
 * the same index in the strip. The fragment is registered on the default EventBus from onCreate to
 * onDestroy, which is the only way these results reach it.
 */
package com.bratetix.commonapp.module.rank.fragment.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.bratetix.commonapp.R;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RankFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private RankTopView rankTopView;
    private ConvenientBanner cb_rank;
    private RankTopListHelper rankTopListHelper;

    private RankFragmentAdapter mAdapter;
    /**
     * Pages in banner order. Only items whose type matches a branch in initRankBanner get a page,
     * so page positions equal strip positions only when every item type is recognized.
     */
    private ArrayList<BaseFragment> mFragments;
    /**
     * Index of the last item flagged selected in the top list, used as the banner's starting page;
     * stays 0 when no item is flagged.
     */
    private int mIndex;


    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_homerank);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration comes before super.onCreate so any event posted during the base class's
        // creation steps already reaches this subscriber.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Starts the load only; the strip and banner are filled later, when the result event
        // arrives.
        queryTopList();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        rankTopView = (RankTopView) findViewById(R.id.rankTopView);
        cb_rank = (ConvenientBanner) findViewById(R.id.cb_rank);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        cb_rank.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Banner-to-strip direction of the sync; onTopItemClick handles strip-to-banner, so both
        // keep showing the same index.
        rankTopView.selectItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void queryTopList() {
        if (rankTopListHelper == null) {
            // Created lazily and reused on later calls; needs the fragment attached, since it
            // takes both the activity and its application.
            rankTopListHelper = new RankTopListHelper(getActivity().getApplication(), getActivity());
        }
        // Returns nothing here; the fragment relies on the RankTopData event handled in
        // onGetTopList.
        rankTopListHelper.loadPrimary();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTopList(RankTopData topData) {
        rankTopView.setData(getActivity(), topData.items);
        // The strip and the banner are built from the same item list, which is what lets their
        // indices line up.
        initRankBanner(topData.items);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        // The event position is used directly as the banner page index.
        cb_rank.setCurrentItem(data.position);
    }


    private void initRankBanner(ArrayList<RankTopItem> topItems) {
        // The list is kept and never cleared, so a second RankTopData event appends another full
        // set of pages after the first.
        if (mFragments == null) {
            mFragments = new ArrayList<>();
        }
        // Example: items [day, week (selected), gift] give pages Day, Week, Gift and mIndex 1.
        for (int i = 0; i < topItems.size(); i++) {
            RankTopItem item = topItems.get(i);
            if (item.selected) {
                mIndex = i;
            }
            // Types are compared as exact strings with the constant first, so a null or unknown
            // type adds no page and raises no error.
            if ("day".equals(item.type)) {
                DayRankFragment fragment = new DayRankFragment();
                mFragments.add(fragment);
            } else if ("week".equals(item.type)) {
                WeekRankFragment fragment = new WeekRankFragment();
                mFragments.add(fragment);
            } else if ("month".equals(item.type)) {
                MonthRankFragment fragment = new MonthRankFragment();
                mFragments.add(fragment);
            } else if ("tatal".equals(item.type)) {
                TotalRankFragment fragment = new TotalRankFragment();
                mFragments.add(fragment);
            } else if ("zhubo".equals(item.type)) {
                ZhuBoRankFragment fragment = new ZhuBoRankFragment();
                mFragments.add(fragment);
            } else if ("tuhao".equals(item.type)) {
                TuHaoRankFragment fragment = new TuHaoRankFragment();
                mFragments.add(fragment);
            } else if ("game".equals(item.type)) {
                GameRankFragment fragment = new GameRankFragment();
                mFragments.add(fragment);
            } else if ("gift".equals(item.type)) {
                GiftRankFragment fragment = new GiftRankFragment();
                mFragments.add(fragment);
            } else if ("online".equals(item.type)) {
                OnlineRankFragment fragment = new OnlineRankFragment();
                mFragments.add(fragment);
            }
        }

        mAdapter = new RankFragmentAdapter(getActivity(), getChildFragmentManager(), mFragments);

        cb_rank.setAdapter(mAdapter);
        // Keeps one page on each side of the current one alive; pages further away may be
        // destroyed and recreated by the pager.
        cb_rank.getViewPager().setOffscreenPageLimit(1);
        // Set after the adapter so the selected page exists when the banner moves to it.
        cb_rank.setCurrentItem(mIndex);
    }

    /**
     * Adds nothing to the base adapter; it fixes the page type to BaseFragment.
     */
    private class RankFragmentAdapter extends BaseBannerFragmentAdapter<BaseFragment> {

        public RankFragmentAdapter(Context context, FragmentManager fm, ArrayList<BaseFragment> fragmentArrayList) {
            super(context, fm, fragmentArrayList);
        }
    }

}

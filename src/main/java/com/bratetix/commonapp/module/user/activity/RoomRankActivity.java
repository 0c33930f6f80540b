/*
 * Shows the room ranking pages for the user id passed in the intent, with a pager
 * (ConvenientBanner) under a selectable top bar. After creation a RankTopListHelper is asked to
 * load the top entries, and the result arrives as a RankTopData event on the main thread. That
 * event fills the top bar and builds one fragment per supported entry type. Selection is kept in
 * sync both ways: an ItemSelectData event moves the pager, and a page change highlights the
 * matching top-bar item. The activity is registered on the default EventBus before super.onCreate
 * and unregistered in onDestroy.
 */
package com.bratetix.commonapp.module.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.rank.fragment.roomco.RoomCoRankFragment;
import com.bratetix.commonapp.module.rank.fragment.roommeili.RoomMeiliRankFragment;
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

public class RoomRankActivity extends BaseTitleActivity implements ViewPager.OnPageChangeListener {

    private ImageView iv_back;
    private RankTopView rankTopView;
    private ConvenientBanner cb_rank;
    private RankTopListHelper rankTopListHelper;
    /**
     * Created on first use and never cleared, so each further RankTopData result appends more
     * fragments to the same list.
     */
    private ArrayList<BaseFragment> mFragments;
    private String mUserid;
    private RoomRankPagerAdapter mAdapter;
    /**
     * Index into the received items of the last entry flagged selected, or 0 if none is. It
     * matches a fragment position only while every item has one of the two handled types.
     */
    private int mIndex;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_room_rank);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // May be null when the extra is absent; it is handed unchanged to every ranking fragment.
        mUserid = intent.getStringExtra("USERID");
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        queryTopList();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = findViewById(R.id.iv_back);
        rankTopView = findViewById(R.id.rankTopView);
        cb_rank = findViewById(R.id.cb_rank);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        cb_rank.setOnPageChangeListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * The helper is built once and reused. This method returns nothing; top data reaches this
     * activity only through the RankTopData subscriber.
     */
    private void queryTopList() {
        if (rankTopListHelper == null) {
            rankTopListHelper = new RankTopListHelper(getApplication(), this);
        }
        rankTopListHelper.loadSecondary();
    }


    /**
     * Runs on the main thread because it updates the top bar and the pager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTopList(RankTopData data) {
        rankTopView.setData(this, data.items, true);
        initRankBanner(data.items);
    }

    /**
     * The clicked position is used directly as a page index, so it assumes items and pages line up
     * one to one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        cb_rank.setCurrentItem(data.position);
    }

    /**
     * Example: items [room_co, room_meili (selected)] give fragments [Co, Meili] and mIndex 1, so
     * the pager opens on the second page; any other type gets no page.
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
            if ("room_co".equals(rankTopItem.type)) {
                RoomCoRankFragment roomCoRankFragment = new RoomCoRankFragment(mUserid);
                mFragments.add(roomCoRankFragment);
            } else if ("room_meili".equals(rankTopItem.type)) {
                RoomMeiliRankFragment roomMeiliRankFragment = new RoomMeiliRankFragment(mUserid);
                mFragments.add(roomMeiliRankFragment);
            }
        }
        mAdapter = new RoomRankPagerAdapter(this, getSupportFragmentManager(), mFragments);
        cb_rank.setAdapter(mAdapter);
        // One page on each side stays alive, so both pages of a two-page set stay in memory.
        cb_rank.getViewPager().setOffscreenPageLimit(1);
        cb_rank.setCurrentItem(mIndex);
    }


    private class RoomRankPagerAdapter extends BaseBannerFragmentAdapter<BaseFragment> {

        public RoomRankPagerAdapter(Context context, FragmentManager fm, ArrayList<BaseFragment> fragments) {
            super(context, fm, fragments);
        }
    }

    /**
     * Mirror of onTopItemClick: a swipe updates the top-bar highlight.
     */
    @Override
    public void onPageSelected(int position) {
        rankTopView.selectItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}

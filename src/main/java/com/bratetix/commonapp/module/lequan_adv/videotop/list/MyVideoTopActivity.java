/*
 * Lists the user's own short videos with pinned ones first, under an ad banner. Data is asked for
 * from two loaders: AdvHelper for the banner ads (only while the banner has none) and
 * DynamicRepository for the video list. Both results come back as EventBus events. The list result
 * is sorted on a background thread, reposted as a SortedListStatus, then handled on the main
 * thread, where VideoTopListHelper copies it into the shared mList and picks an adapter. The
 * banner auto-plays only between resume and pause.
 */
package com.bratetix.commonapp.module.lequan_adv.videotop.list;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.adv.AdvHelper;
import com.bratetix.commonapp.module.adv.VideoTopAdvStatus;
import com.bratetix.commonapp.module.dynamic.DynamicRepository;
import com.bratetix.commonapp.module.dynamic.MyDyanmicListStatus;
import com.bratetix.commonapp.module.hot.bannerview.HotBannerView;
import com.bratetix.commonapp.pojo.adv.AdvResponse;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import lib.util.CollectionUtil;
import lib.util.ScreenUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 微视置顶列表
 */
public class MyVideoTopActivity extends BaseTitleActivity {

    private ImageView iv_back;

    private HotBannerView advbanner;
    private MyRecyclerView rv_list;
    /**
     * The one list instance the helper's adapters are built on; replaceList refills it in place
     * instead of swapping it.
     */
    private ArrayList<DynamicItem> mList;

    private AdvHelper mAdvHelper;
    private DynamicRepository dynamicListHelper;
    private VideoTopListHelper dynamicListViewHelper;
    private SortedListStatus sortedListStatus;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_videotoplist);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration happens before super.onCreate and is undone in onDestroy, so the subscriber
        // is on the bus for the whole lifetime of the activity.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        refreshData();
    }


    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        advbanner = (HotBannerView) findViewById(R.id.advbanner);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // The banner height is derived from the screen width in pixels; for example, a
        // 1080-pixel-wide screen passes 1080.
        advbanner.resizeHeight(ScreenUtil.getDisplayMetrics(this).widthPixels);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        if (advbanner != null) {
            advbanner.startAutoPlay();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (advbanner != null) {
            advbanner.stopAutoPlay();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void refreshData() {
        // Ads are queried only while the banner has none, so a repeated refresh reloads just the
        // list.
        if (!advbanner.isHasAdv()) {
            queryAdv();
        }
        queryVideoList();
    }

    private void queryAdv() {
        // The banner gets the activity and the AdvHelper before the load starts. The helper is
        // created once and reused on later calls.
        advbanner.setActivity(this);
        if (mAdvHelper == null) {
            mAdvHelper = new AdvHelper(getApplication());
        }
        advbanner.setAdvHelper(mAdvHelper);
        mAdvHelper.loadVideoTopAdv();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotAdvResult(VideoTopAdvStatus status) {
        AdvResponse advResponse = status.advResponse;
        // Main-thread delivery lets the ad result be handed straight to the banner view.
        advbanner.setAdv(advResponse);
    }

    private void initDynamicList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (dynamicListViewHelper == null) {
            dynamicListViewHelper = new VideoTopListHelper(this);
            // The helper and its adapters are built once; later refreshes reuse them together with
            // the same mList instance.
            dynamicListViewHelper.setNowModule(33);
            dynamicListViewHelper.setVideoList(mList);
            dynamicListViewHelper.setRecyclerView(rv_list);
            dynamicListViewHelper.setDynamicListHelper(dynamicListHelper);
            dynamicListViewHelper.initAdapters();
        }
    }

    private void queryVideoList() {
        // The repository comes first, so the adapters that initDynamicList builds are given it.
        if (dynamicListHelper == null) {
            dynamicListHelper = new DynamicRepository(getApplication());
        }
        initDynamicList();
        dynamicListHelper.loadMyLittleVideos(0, 1000, "");
    }

    /**
     * 收到我的微视列表结果通知
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMyLittleVideoResult(MyDyanmicListStatus status) {
        // This runs on a background thread, so sorting does not block the UI. The single
        // SortedListStatus instance is reused and reposted for every result.
        if (sortedListStatus == null) {
            sortedListStatus = new SortedListStatus();
        }
        // A null or empty list is passed on unsorted; replaceList then leaves mList empty and the
        // empty state is shown.
        if (!CollectionUtil.isEmpty(status.list)) {
            sortedListStatus.list = sortList(status.list);
        } else {
            sortedListStatus.list = status.list;
        }
        EventBus.getDefault().post(sortedListStatus);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyLittleVideoResult(SortedListStatus status) {
        // On the main thread the helper clears mList, copies the sorted items into it and chooses
        // the adapter for the new contents.
        dynamicListViewHelper.replaceList(mList, status.list);
    }

    /**
     * 按置顶进行排序，置顶在前
     */
    private ArrayList<DynamicItem> sortList(ArrayList<DynamicItem> src) {
        // Sorts in place and returns the same list, so the received status.list itself ends up
        // reordered.
        Collections.sort(src, new TopComparator());
        return src;
    }

    /**
     * 根据置顶来进行排序
     */
    private class TopComparator implements Comparator<DynamicItem> {

        @Override
        public int compare(DynamicItem o1, DynamicItem o2) {
            // The arguments are reversed so larger is_top values come first; for example, items
            // with is_top 1 sort before those with 0. Collections.sort is stable, so items with
            // equal is_top keep their received order.
            return o2.is_top.compareTo(o1.is_top);
        }

    }

}

/*
 * Builds a follow screen with an ad banner and a row of followed users' live rooms inside a
 * collapsing app bar, above a paged, pull-to-refresh list of followed users' dynamics. refreshData
 * sends three separate requests: fav ads through AdvHelper, dynamics through DynamicRepository and
 * followed rooms through LiveListLoader. Each answer returns as its own EventBus event, handled on
 * the main thread. mList is shared by the list manager and by the delete, add and notify handlers,
 * which edit it in place and then ask the manager to redraw.
 */
package com.bratetix.commonapp.module.attention.activity;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseMainWithTitleActivity;
import com.bratetix.commonapp.module.adv.AdvHelper;
import com.bratetix.commonapp.module.adv.FavAdvStatus;
import com.bratetix.commonapp.module.attention.sp_live.LiveUserView;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.DynamicListManager;
import com.bratetix.commonapp.module.dynamic.DynamicRepository;
import com.bratetix.commonapp.module.dynamic.FollowDyanmicListStatus;
import com.bratetix.commonapp.module.dynamic.event.AddDynamicData;
import com.bratetix.commonapp.module.dynamic.event.DeleteDynamicData;
import com.bratetix.commonapp.module.dynamic.event.NotifyDynamicData;
import com.bratetix.commonapp.module.hot.bannerview.HotBannerView;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.module.livelist.follow.LiveListState;
import com.bratetix.commonapp.module.main.bottom.MainBottomView;
import com.bratetix.commonapp.module.message.MessageHelper;
import com.bratetix.commonapp.module.message.TotalUnReadData;
import com.bratetix.commonapp.pojo.adv.AdvResponse;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.CollectionUtil;
import lib.util.ScreenUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AttentionSpMainActivity extends BaseMainWithTitleActivity implements AppBarLayout.OnOffsetChangedListener {

    private MainBottomView mainBottomView;
    private AppBarLayout appbar;
    private HotBannerView advbanner;
    private LiveUserView liveUserView;
    private PullLayout pullView;
    private MyRecyclerView rv_list;
    private TextView tv_title;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_attention_sp_main);
    }


    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        refreshData();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        mainBottomView = (MainBottomView) findViewById(R.id.mainBottom);
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        advbanner = (HotBannerView) findViewById(R.id.advbanner);
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
        liveUserView = (LiveUserView) findViewById(R.id.liveUserView);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        mainBottomView.loadIcons(getApplication(), this);
        mainBottomView.selectTab(2);
        // The banner and the live-user row are both sized from the screen width in pixels.
        advbanner.resizeHeight(ScreenUtil.getDisplayMetrics(this).widthPixels);
        liveUserView.setFixedHeight(ScreenUtil.getDisplayMetrics(this).widthPixels);

        pullView.setPullableView(rv_list);
        pullView.setCanPullFoot(false);
        pullView.setDelayDist(150);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        mainBottomView.setClickListeners();
        appbar.addOnOffsetChangedListener(this);

        tv_title.setOnClickListener(this);

        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout who) {
                refreshData();
            }

            @Override
            public void onLoadMore(PullLayout who) {
                loadmoreData();
            }
        });
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Head pulling is allowed only while the app bar is fully expanded, so a pull-to-refresh
        // cannot start while the bar is partly collapsed.
        if (verticalOffset == 0) {
            //appbar展开
            pullView.setCanPullHead(true);
        } else {
            pullView.setCanPullHead(false);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Tapping the title scrolls to the top only when the list has items, the same check that
        // scrollToTop makes.
        if (v.getId() == R.id.tv_title) {
            if (CollectionUtil.isEmpty(mList)) {
                return;
            }
            if (rv_list != null) {
                rv_list.stopScroll();
                rv_list.scrollToPosition(0);    // 只需滚动到最上面,不需要计算
            }
        }

    }

    @Override
    protected void onResumed() {
        super.onResumed();
        MessageHelper.postQueryUnRead();
        // The banner plays only while the screen is visible; onPause stops it again.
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
        if (dynamicListViewHelper != null) {
            dynamicListViewHelper = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTotalUnReadChanged(TotalUnReadData data) {
        mainBottomView.setMsgUnRead(data.unread);
    }


    private AdvHelper mAdvHelper;

    private void queryAdv() {
        // The banner gets this activity and the helper before the load starts, and the result
        // comes back in onFavAdvResult.
        advbanner.setActivity(this);
        if (mAdvHelper == null) {
            mAdvHelper = new AdvHelper(getApplication());
        }
        advbanner.setAdvHelper(mAdvHelper);
        mAdvHelper.loadFavAdv();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavAdvResult(FavAdvStatus status) {
        AdvResponse advResponse = status.advResponse;
        // A null response, meaning the request or its parsing failed, is passed to the banner
        // unchanged.
        advbanner.setAdv(advResponse);
    }


    private LiveListLoader liveListHelper;

    private void queryAttention() {
        liveUserView.setActivity(this);
        if (liveListHelper == null) {
            liveListHelper = new LiveListLoader(getApplication());
        }
        // This asks for a single page of up to 1000 followed users' rooms, so the row never pages.
        liveListHelper.loadFollowLive(0, 1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttentionUserResult(LiveListState state) {
        liveUserView.setData(state.livelist);
    }

    private DynamicListManager dynamicListViewHelper;
    private ArrayList<DynamicItem> mList;
    private LoadMoreListener listLoadMoreListener;


    private void initDynamicList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (dynamicListViewHelper == null) {
            dynamicListViewHelper = new DynamicListManager(this);
            // The manager is bound to mList and to the repository created in queryDynamic, so both
            // must exist before bindAdapters runs.
            dynamicListViewHelper.setNowModule(7);
            dynamicListViewHelper.setItems(mList);
            dynamicListViewHelper.setRecyclerView(rv_list);

            dynamicListViewHelper.setBottomHeightView(appbar);

            dynamicListViewHelper.setLoadMoreListener(newLoadMoreListener());
            dynamicListViewHelper.setDynamicListHelper(dynamicListHelper);
            dynamicListViewHelper.bindAdapters();
        }
    }

    private LoadMoreListener newLoadMoreListener() {
        if (listLoadMoreListener == null) {
            listLoadMoreListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadmoreData();
                }
            };
        }
        return listLoadMoreListener;
    }


    private final int STARTPAGE = 0;
    /**
     * Dynamics load in pages of 100, starting from page 0.
     */
    private final int pageNum = 100;
    private int pageNo = STARTPAGE;

    private void refreshData() {
        pageNo = STARTPAGE;
        // Ads are requested only while the banner has none, so later refreshes keep the current
        // ads; dynamics and followed rooms are queried on every refresh.
        if (!advbanner.isHasAdv()) {
            queryAdv();
        }
        queryDynamic();
        queryAttention();
    }

    private void loadmoreData() {
        // Load-more waits until queryDynamic has created the repository.
        if (dynamicListHelper == null) {
            return;
        }
        // DynamicRepository works out the next page number from the current size of mList and the
        // page size of 100.
        pageNo = DynamicRepository.getPageCount(mList, pageNum);
        queryDynamic();

    }

    private DynamicRepository dynamicListHelper;

    /**
     * The repository is created before initDynamicList because the manager receives it when it is
     * created; in the reverse order the manager would be given null.
     */
    private void queryDynamic() {
        if (dynamicListHelper == null) {
            dynamicListHelper = new DynamicRepository(getApplication());
        }
        initDynamicList();
        dynamicListHelper.loadDefaultFollowDynamics(pageNo, pageNum);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(FollowDyanmicListStatus status) {
        // The result is handled with the pageNo set by the last refreshData or loadmoreData,
        // together with the items that came back for it.
        dynamicListViewHelper.onLoadFinished(pullView, mList, pageNo, pageNum, STARTPAGE, status.list);
    }


    private void scrollToTop() {
        if (CollectionUtil.isEmpty(mList)) {
            return;
        }
        if (rv_list != null) {
            rv_list.stopScroll();
            rv_list.scrollToPosition(0);    // 只需滚动到最上面,不需要计算
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData data) {
        if (CollectionUtil.isEmpty(mList)) {
            return;
        }
        // Only the first item with a matching id is removed. The break is needed because removing
        // from mList inside this for-each would throw on the next step of the iteration.
        for (DynamicItem item : mList) {
            // The try covers one item at a time, so a null id makes that item be skipped and the
            // loop goes on.
            try {
                if (item.id.equals(data.id)) {
                    mList.remove(item);
                    dynamicListViewHelper.notifyDataChanged();
                    pullView.setCanPullFoot(false);
                    break;
                }
            } catch (Exception e) {

            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDynamic(AddDynamicData data) {
        // A new dynamic scrolls the list to the top and reloads from page 0, which also reloads
        // the rooms, and the ads if the banner has none.
        scrollToTop();
        refreshData();

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData data) {
        if (CollectionUtil.isEmpty(mList)) {
            return;
        }
        for (DynamicItem item : mList) {
            try {
                if (item.id.equals(data.dynamicId)) {
                    // Counts are stored as strings. Both are parsed before any field is written,
                    // so a non-numeric count throws into the catch and leaves the item untouched.
                    int likeNum = Integer.valueOf(item.like_num);
                    int commentNum = Integer.valueOf(item.comment_num);
                    item.like_num = String.valueOf(likeNum + data.like_num);
                    item.comment_num = String.valueOf(commentNum + data.comment_num);
                    // The like and buy flags are overwritten only when the event carries a
                    // non-empty value.
                    if (!StringUtil.isEmpty(data.islike)) {
                        item.iszan = data.islike;
                    }
                    if (!StringUtil.isEmpty(data.isbuy)) {
                        item.is_buy = data.isbuy;
                    }
                    dynamicListViewHelper.notifyDataChanged();
                    break;
                }
            } catch (Exception e) {

            }

        }
    }

}

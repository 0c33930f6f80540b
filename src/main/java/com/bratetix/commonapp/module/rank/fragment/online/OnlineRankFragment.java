/*
 * Shows a paged ranking list with period tabs and pull-down refresh, driven by bus events. After
 * creation it asks a top-list helper for the tabs. The OnlineSubTopData event then fills the tab
 * view, takes its selected tab and starts a load. Tapping a tab (OnlineSubItemSelectData) also
 * starts a load, after scrolling back to the top. Loads go through RankManager according to the
 * tab's type, and the OnlineRankData result is merged into the one list that the view helper
 * renders. FollowUserData events update the matching user's follow flag in place.
 */
package com.bratetix.commonapp.module.rank.fragment.online;

import android.os.Bundle;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.rank.RankListHelper;
import com.bratetix.commonapp.module.rank.RankManager;
import com.bratetix.commonapp.module.rank.data.OnlineRankData;
import com.bratetix.commonapp.module.rank.subtopview.OnlineSubItemSelectData;
import com.bratetix.commonapp.module.rank.subtopview.OnlineSubTopData;
import com.bratetix.commonapp.module.rank.subtopview.RankSubTopView;
import com.bratetix.commonapp.module.rank.subtopview.RankTopListHelper;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.pojo.rank.list.RankItem;
import com.bratetix.commonapp.pojo.rank.top.RankTopItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.CollectionUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OnlineRankFragment extends BaseFragment {

    private final int STARTPAGE = 0;
    private final int pageNum = 100;

    /**
     * Only pageNo itself is ever reset, and only refreshData does it, always back to STARTPAGE.
     * Nothing advances it and footer pulls are off, so every load asks for page 0 with up to 100
     * entries.
     */
    private int pageNo = STARTPAGE;

    private RankSubTopView rankSubTopView;

    private RankTopItem mSelectedTop;

    private RankTopListHelper rankTopListHelper;

    private MyRecyclerView rv_list;
    private PullLayout pullLayout;

    private ArrayList<RankItem> mList;

    private RankListHelper rankListViewHelper;//排行榜列表视图逻辑帮助类
    private RankManager listHelper;//排行榜逻辑处理类

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_dwmtrank);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate means the subscriber methods can already receive any
        // result that the base class's create handling causes to be posted.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The tabs come back asynchronously through onGetTopList, which then triggers the first
        // list load.
        queryTopList();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        rankSubTopView = findViewById(R.id.rankSubTopView);
        pullLayout = findViewById(R.id.pullView);
        rv_list = findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        pullLayout.setPullableView(rv_list);
        // Footer pulling is off to match the single-page loading, so only pull-down calls
        // onRefresh.
        pullLayout.setCanPullFoot(false);
        pullLayout.setDelayDist(150);

    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout pullLayout) {
                refreshData();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The helpers are dropped with the view, but the bus registration lasts until onDestroy,
        // so result events can still arrive after this. onRankListResult checks for a null
        // rankListViewHelper for that reason. mList survives and is handed to the helper that the
        // next initList creates.
        if (listHelper != null) {
            listHelper = null;
        }
        if (rankTopListHelper != null) {
            rankTopListHelper = null;
        }
        if (rankListViewHelper != null) {
            rankListViewHelper.setBgBitmap(null);
            rankListViewHelper = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void queryTopList() {
        if (rankTopListHelper == null) {
            rankTopListHelper = new RankTopListHelper(getActivity().getApplication(), this.getActivity());
        }
        rankTopListHelper.setType(RankTopListHelper.zhuboType);
        rankTopListHelper.queryOnlineTop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTopList(OnlineSubTopData onlineSubTopData) {
        rankSubTopView.setTopMode("online");
        rankSubTopView.setData(getActivity(),onlineSubTopData.items);
        // The tab view decides the first selection. If it yields null, queryRankList sends no
        // request.
        mSelectedTop = rankSubTopView.getSelectedTop();
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(OnlineSubItemSelectData subItemSelectData) {
        mSelectedTop = subItemSelectData.item;
        scrollToTop();
        refreshData();
    }

    private void refreshData() {
        pageNo = STARTPAGE;
        queryRankList();
    }


    private void queryRankList() {
        // initList runs first so that the list helper and the adapters exist before any result
        // arrives. No selected tab means no request. A type other than the four strings below is
        // also ignored without a load.
        initList();
        if (listHelper == null) {
            listHelper = new RankManager(this.getActivity().getApplication());
        }
        if (mSelectedTop == null) {
            return;
        }
        if ("day".equals(mSelectedTop.type)) {
            listHelper.loadOnlineDay(pageNo, pageNum);
        } else if ("week".equals(mSelectedTop.type)) {
            listHelper.loadOnlineWeek(pageNo, pageNum);
        } else if ("month".equals(mSelectedTop.type)) {
            listHelper.loadOnlineMonth(pageNo, pageNum);
        } else if ("tatal".equals(mSelectedTop.type)) {
            listHelper.loadOnlineTotal(pageNo, pageNum);
        }
    }

    private void initList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (rankListViewHelper == null) {
            rankListViewHelper = new RankListHelper(this.getActivity());
            rankListViewHelper.setNowModule(6);
            rankListViewHelper.setRankMode(3);
            rankListViewHelper.setDesModule(1);
            // The same mList instance is later passed to applyPageData in onRankListResult, so the
            // adapter shows whatever that call writes into it.
            rankListViewHelper.setRankList(mList); //设置使用的list
            rankListViewHelper.setRecyclerView(rv_list);  // 设置使用的recyclerView
            rankListViewHelper.initAdapters(); //初始化所有adapter
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRankListResult(OnlineRankData data) {
        if (rankListViewHelper == null) {
            return;
        }
        // pageNo always equals STARTPAGE when this runs, because only refreshData sets it.
        rankListViewHelper.applyPageData(pullLayout, mList, pageNo, pageNum, STARTPAGE, data.list);

    }

    private void scrollToTop() {
        // Nothing is scrolled on an empty list. stopScroll halts any fling in progress so it does
        // not carry on past the jump to position 0.
        if (!CollectionUtil.isEmpty(mList)) {
            if (rv_list != null) {
                rv_list.stopScroll();
                rv_list.scrollToPosition(0);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData userData) {
        if (CollectionUtil.isEmpty(mList)) {
            return;
        }
        // Finds the first entry whose consumer id equals the followed user's id, sets its follow
        // flag and redraws once. An entry that throws, for example one with no consumer, is
        // skipped. With no selected tab the loop stops at once.
        for (RankItem item : mList) {
            try {
                if (mSelectedTop == null) {
                    break;
                }
                User user = item.getConsumer();
                if (!userData.userid.equals(user.id)) {
                    continue;
                }
                user.is_follow = userData.isfollow;
                rankListViewHelper.refreshData();
                break;
            } catch (Exception e) {
                continue;
            }

        }

    }
}

/*
 * Shows a ranking list picked by period tabs, either platform-wide or limited to one clan when the
 * bundle carries "CLANID". Control runs through EventBus. queryTopList asks RankTopListHelper for
 * the tabs, and they arrive as ZhuBoSubTopData in onGetTopList. That method fills RankSubTopView,
 * takes its selected tab into mSelectedTop and calls refreshData, which has RankManager load the
 * list for that period and scope. Results come back as ZhuBoRankData in onRankListResult and go
 * into mList through RankListHelper. Tab taps arrive as ZhuBoSubItemSelectData, and FollowUserData
 * updates the follow flag of a shown row.
 */
package com.bratetix.commonapp.module.rank.fragment.zhubo;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.rank.RankListHelper;
import com.bratetix.commonapp.module.rank.RankManager;
import com.bratetix.commonapp.module.rank.data.ZhuBoRankData;
import com.bratetix.commonapp.module.rank.subtopview.RankSubTopView;
import com.bratetix.commonapp.module.rank.subtopview.RankTopListHelper;
import com.bratetix.commonapp.module.rank.subtopview.ZhuBoSubItemSelectData;
import com.bratetix.commonapp.module.rank.subtopview.ZhuBoSubTopData;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.pojo.rank.list.RankItem;
import com.bratetix.commonapp.pojo.rank.top.RankTopItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.CollectionUtil;
import lib.util.ScreenUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZhuBoRankFragment extends BaseFragment {

    private PullLayout pullView;
    private MyRecyclerView rv_list;

    /**
     * STARTPAGE is the first page index and pageNum the page size (100 rows per request); within
     * this class pageNo is only ever reset to STARTPAGE, so every load asks for the first page.
     */
    private final int STARTPAGE = 0;
    private final int pageNum = 100;
    private int pageNo = STARTPAGE;
    private RankSubTopView rankSubTopView;
    private RankManager listHelper;
    private RankListHelper rankListViewHelper;
    private RankTopListHelper rankTopListHelper;
    /**
     * Row list handed to RankListHelper through setRankList; it outlives onDestroyView, so a
     * helper built later binds to the same rows.
     */
    private ArrayList<RankItem> mList;
    /**
     * Current period tab; its type string picks the loader in queryRankList, and while it is null
     * no list is requested and follow events change nothing.
     */
    private RankTopItem mSelectedTop;
    /**
     * A null or empty value means platform scope; otherwise the clan loaders receive it.
     */
    private String mClanId;
    private View v_under_list;
    private RelativeLayout emptyTxtRL;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_dwmtrank);
    }

    @Override
    protected void onGetBundle(Bundle bundle) {
        super.onGetBundle(bundle);
        // A missing key leaves mClanId null, and the isEmpty checks below then choose the platform
        // loaders.
        mClanId = bundle.getString("CLANID");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate puts the subscriber in place before any base lifecycle
        // work; queryTopList posts the tab event during its call, so a fragment that is not yet
        // registered would miss it.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Only the tab list is requested here; the ranking list waits until a tab is selected in
        // onGetTopList.
        queryTopList();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        rankSubTopView = (RankSubTopView) findViewById(R.id.rankSubTopView);
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
        v_under_list = findViewById(R.id.v_under_list);
        emptyTxtRL = (RelativeLayout) findViewById(R.id.emptyTxtRL);

    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        pullView.setPullableView(rv_list);
        // With the footer pull off, only pull-to-refresh at the top reloads, and it always reloads
        // from the first page.
        pullView.setCanPullFoot(false);
        pullView.setDelayDist(150);
        // Pushes the view under the list and the empty text down by 71% of the screen width, e.g.
        // a 1080 px screen gives (int) 766.8 = 766 px; the null checks let layouts without these
        // views work.
        if (v_under_list != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v_under_list.getLayoutParams();
            lp.topMargin = (int) (ScreenUtil.getDisplayMetrics(getActivity()).widthPixels * 0.71f);
        }
        if (emptyTxtRL != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) emptyTxtRL.getLayoutParams();
            lp.topMargin = (int) (ScreenUtil.getDisplayMetrics(getActivity()).widthPixels * 0.71f);
        }
    }


    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                refreshData();
            }
        });

    }

    @Override
    public void onDestroyView() {
        // Drops the helpers that hold views; setBgBitmap(null) clears the helper's bitmap first.
        // While rankListViewHelper is null, late ZhuBoRankData events are ignored until initList
        // builds a new helper.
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
            // The helper is built once and reused; setType(zhuboType) makes it build the period
            // tab list.
            rankTopListHelper = new RankTopListHelper(getActivity().getApplication(), getActivity());
        }
        rankTopListHelper.setType(RankTopListHelper.zhuboType);
        // Without a clan id the plain period tabs load; with one, the clan path builds its own tab
        // set.
        if (StringUtil.isEmpty(mClanId)) {
            rankTopListHelper.queryZhuBoTop();//主播
        } else {
            rankTopListHelper.queryClanZhuBoTop();//公会内主播
        }


    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTopList(ZhuBoSubTopData data) {
        // The "zhubo" mode makes the tab strip post ZhuBoSubItemSelectData on taps, which
        // onTopItemClick receives.
        rankSubTopView.setTopMode("zhubo");
        rankSubTopView.setData(getActivity(), data.items);
        // The tab helper flags default tabs as selected, so this is the default period, or null
        // when no tab is flagged.
        mSelectedTop = rankSubTopView.getSelectedTop();
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ZhuBoSubItemSelectData data) {
        mSelectedTop = data.item;
        // Scrolling before the reload makes the new period start at its first row.
        scrollToTop();
        refreshData();
    }

    private void refreshData() {
        pageNo = STARTPAGE;
        queryRankList();
    }


    /**
     * initList runs first so the adapter exists before any result event arrives. The type strings
     * are "day", "week", "month" and "tatal", and any other type loads nothing. For example, type
     * "week" with no clan id calls loadZhuBoWeekPlatformReceive(0, 100).
     */
    private void queryRankList() {
        initList();
        if (listHelper == null) {
            listHelper = new RankManager(getActivity().getApplication());
        }
        if (mSelectedTop == null) {
            return;
        }
        if ("day".equals(mSelectedTop.type)) {
            if (StringUtil.isEmpty(mClanId)) {
                listHelper.loadZhuBoDayPlatformReceive(pageNo, pageNum);
            } else {
                listHelper.loadZhuBoDayClanMinxing(pageNo, pageNum, mClanId);
            }

        } else if ("week".equals(mSelectedTop.type)) {
            if (StringUtil.isEmpty(mClanId)) {
                listHelper.loadZhuBoWeekPlatformReceive(pageNo, pageNum);
            } else {
                listHelper.loadZhuBoWeekClanMinxing(pageNo, pageNum, mClanId);
            }
        } else if ("month".equals(mSelectedTop.type)) {
            if (StringUtil.isEmpty(mClanId)) {
                listHelper.loadZhuBoMonthPlatformReceive(pageNo, pageNum);
            } else {
                listHelper.loadZhuBoMonthClanMinxing(pageNo, pageNum, mClanId);
            }
        } else if ("tatal".equals(mSelectedTop.type)) {
            if (StringUtil.isEmpty(mClanId)) {
                listHelper.loadZhuBoTotalPlatformReceive(pageNo, pageNum);
            } else {
                listHelper.loadZhuBoTotalClanMinxing(pageNo, pageNum, mClanId);
            }
        }

    }

    private void initList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }

        // Built once and bound to mList and rv_list, so every later result lands in the same list
        // and adapter.
        if (rankListViewHelper == null) {
            rankListViewHelper = new RankListHelper(getActivity());
            rankListViewHelper.setNowModule(6);
            rankListViewHelper.setRankMode(0);
            rankListViewHelper.setDesModule(1);
            rankListViewHelper.setRankList(mList);
            rankListViewHelper.setRecyclerView(rv_list);
            rankListViewHelper.initAdapters();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRankListResult(ZhuBoRankData data) {
        // This is null after onDestroyView, so results that arrive once the view is gone are
        // dropped.
        if (rankListViewHelper == null) {
            return;
        }
        // The new rows go in together with the current paging values; how they merge into mList is
        // left to RankListHelper.
        rankListViewHelper.applyPageData(pullView, mList, pageNo, pageNum, STARTPAGE, data.list);
        if (v_under_list != null) {
            v_under_list.setVisibility(View.VISIBLE);
        }

        if (emptyTxtRL != null) {
            // An empty result shows the empty text; INVISIBLE rather than GONE keeps its space in
            // the layout.
            if (CollectionUtil.isEmpty(data.list)) {
                emptyTxtRL.setVisibility(View.VISIBLE);
            } else {
                emptyTxtRL.setVisibility(View.INVISIBLE);
            }
        }

    }

    private void scrollToTop() {
        // An empty list has nothing to scroll. stopScroll halts a running fling so that it cannot
        // override scrollToPosition(0).
        if (CollectionUtil.isEmpty(mList)) {
            return;
        }
        if (rv_list != null) {
            rv_list.stopScroll();
            rv_list.scrollToPosition(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData data) {
        // Only the first row whose receiver id matches is updated, and the list is then redrawn
        // once. Any exception for a row, such as a null receiver or id, is swallowed and the scan
        // moves on. With no selected tab the method returns without changes.
        if (CollectionUtil.isEmpty(mList)) {
            return;
        }

        for (RankItem item : mList) {
            try {
                if (mSelectedTop == null) {
                    return;
                }

                User user = item.getReceiver();
                if (!data.userid.equals(user.id)) {
                    continue;
                }
                user.is_follow = data.isfollow;
                rankListViewHelper.refreshData();
                break;
            } catch (Exception e) {


            }

        }

    }
}

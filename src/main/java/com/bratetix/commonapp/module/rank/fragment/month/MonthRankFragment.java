/*
 * Shows a monthly ranking list under a sub-tab strip, driven by EventBus results delivered on the
 * main thread. After creation it asks RankTopListHelper for the month tabs; onGetTopList fills
 * RankSubTopView, takes its selected tab and loads the first page through RankManager, choosing
 * the call by tab type ("zhubo" or "tuhao") and the clan variant when a CLANID argument was given.
 * MonthRankData results are merged into mList by RankListHelper, which also drives the
 * RecyclerView, while a tab click or a pull-down refresh restarts from the first page.
 * FollowUserData events update the follow flag of the matching user in the loaded rows.
 */
package com.bratetix.commonapp.module.rank.fragment.month;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.rank.RankManager;
import com.bratetix.commonapp.module.rank.RankListHelper;
import com.bratetix.commonapp.module.rank.data.MonthRankData;
import com.bratetix.commonapp.module.rank.subtopview.MonthSubItemSelectData;
import com.bratetix.commonapp.module.rank.subtopview.MonthSubTopData;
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
import lib.util.ScreenUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MonthRankFragment extends BaseFragment {
    private PullLayout pullView;
    private MyRecyclerView rv_list;
    private RankSubTopView rankSubTopView;
    private RankTopListHelper rankTopListHelper;
    private RelativeLayout emptyTxtRL;
    private View v_under_list;

    private final int STARTPAGE = 0;
    private final int pageNum = 100;
    /**
     * Only ever set to STARTPAGE in this class, and footer pull is disabled, so every load asks
     * for the first 100 rows.
     */
    private int pageNo = 0;
    /**
     * The same list object is handed to RankListHelper and passed to applyPageData, so the helper
     * and this fragment read the same rows.
     */
    private ArrayList<RankItem> mList;
    private RankManager listHelper;
    private RankTopItem mSelectedTop;
    private RankListHelper rankListViewHelper;
    /**
     * Null or empty when no clan id was passed, which selects the platform-wide loads in
     * queryRankList.
     */
    private String mClanId;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_dwmtrank);
    }

    @Override
    protected void onGetBundle(Bundle bundle) {
        super.onGetBundle(bundle);
        // The bundle must be non-null here; a missing key gives null, which is then treated as no
        // clan.
        mClanId = bundle.getString("CLANID");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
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
        pullView.setCanPullFoot(false);//设置是否可以上拉刷新
        pullView.setDelayDist((float) 150);//设置显示刷新View的阈值
        if (v_under_list != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v_under_list.getLayoutParams();
            // Offsets the view by 71% of the screen width, cast down to an int; for example, 1080
            // px gives 766 px (766.8 truncated).
            layoutParams.topMargin = ((int) (ScreenUtil.getDisplayMetrics(getActivity()).widthPixels * 0.71f));
        }
        if (emptyTxtRL != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emptyTxtRL.getLayoutParams();
            // Uses the same offset, so the empty-state text lines up with the list-under view.
            layoutParams.topMargin = ((int) (ScreenUtil.getDisplayMetrics(getActivity()).widthPixels * 0.71f));
        }
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout pullLayout) {
                refreshData();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Helpers are dropped with the view. The list helper clears its background bitmap first,
        // and while it is null onRankListResult ignores results until initList builds a new one
        // bound to the new rv_list.
        if (listHelper != null) {
            listHelper = null;
        }
        if (rankTopListHelper != null) {
            rankTopListHelper = null;
        }
        if (rankListViewHelper != null) {
            rankListViewHelper.setBgBitmap((Bitmap) null);
            rankListViewHelper = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 加载月榜顶部列表
     */
    private void queryTopList() {
        if (rankTopListHelper == null) {
            rankTopListHelper = new RankTopListHelper(getActivity().getApplication(), getActivity());
        }
        rankTopListHelper.setType(RankTopListHelper.dayTopCount);
        rankTopListHelper.queryMonthTop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTopList(MonthSubTopData topData) {
        rankSubTopView.setTopMode("month");
        rankSubTopView.setData(getActivity(), topData.items);
        // The selected tab is read back from the view after setData, so the view decides which tab
        // is the default.
        mSelectedTop = rankSubTopView.getSelectedTop();
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(MonthSubItemSelectData data) {
        mSelectedTop = data.item;
        // Scrolls first, so the list for the new tab is not shown at the old scroll offset.
        scrollToTop();
        refreshData();
    }

    private void refreshData() {
        pageNo = STARTPAGE;
        queryRankList();
    }

    private void queryRankList() {
        // Runs before the null check so the adapter is attached even when no tab is selected yet.
        initList();
        if (listHelper == null) {
            listHelper = new RankManager(getActivity().getApplication());
        }
        // Nothing loads without a selected tab, and a type other than "zhubo" or "tuhao" also
        // loads nothing.
        if (mSelectedTop == null) {
            return;
        }
        if ("zhubo".equals(mSelectedTop.type)) {
            // The mode is set before the request, so it is already in place when the matching
            // result is applied.
            rankListViewHelper.setRankMode(0);
            if (StringUtil.isEmpty(mClanId)) {
                listHelper.loadMonthPlatformReceive(pageNo, pageNum);
            } else {
                listHelper.loadMonthClanMinxing(pageNo, pageNum, mClanId);
            }
        } else if ("tuhao".equals(mSelectedTop.type)) {
            rankListViewHelper.setRankMode(1);
            if (StringUtil.isEmpty(mClanId)) {
                listHelper.loadMonthPlatform(pageNo, pageNum);
            } else {
                listHelper.loadMonthClanFuhao(pageNo, pageNum, mClanId);
            }

        }
    }

    private void initList() {
        if (mList == null) {
            mList = new ArrayList<RankItem>();
        }
        if (rankListViewHelper == null) {
            rankListViewHelper = new RankListHelper(getActivity());
            rankListViewHelper.setNowModule(6);
            rankListViewHelper.setRankMode(0);
            rankListViewHelper.setDesModule(1);
            // The list is bound only once, when the helper is first built; a new list is not
            // rebound unless the helper is recreated.
            rankListViewHelper.setRankList(mList);
            rankListViewHelper.setRecyclerView(rv_list);
            rankListViewHelper.initAdapters();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRankListResult(MonthRankData listResult) {
        // Drops results that arrive after onDestroyView cleared the helper or before initList has
        // run.
        if (rankListViewHelper == null) {
            return;
        }
        rankListViewHelper.applyPageData(pullView, mList, pageNo, pageNum, STARTPAGE, listResult.list);
        if (v_under_list != null) {
            v_under_list.setVisibility(View.VISIBLE);
        }
        if (emptyTxtRL != null) {
            // Follows only this result's list, so a null or empty page shows the empty text;
            // INVISIBLE keeps the text's layout space.
            if (CollectionUtil.isEmpty(listResult.list)) {
                emptyTxtRL.setVisibility(View.VISIBLE);
            } else {
                emptyTxtRL.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 滚动到列表顶部
     */
    private void scrollToTop() {
        // Skipped when no rows are loaded or the view is gone.
        if (!CollectionUtil.isEmpty(mList) && rv_list != null) {
            rv_list.stopScroll();
            rv_list.scrollToPosition(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData data) {
        if (CollectionUtil.isEmpty(mList)) {
            return;
        }
        for (RankItem item : mList) {
            try {
                // Because this check sits inside the loop, the whole event is ignored once no tab
                // is selected.
                if (this.mSelectedTop == null) {
                    return;
                }
                User user = null;

                // The user is taken from the side the tab ranks; for any other type it stays null,
                // so user.id throws and that row is skipped by the catch below.
                if ("zhubo".equals(mSelectedTop.type)) {
                    user = item.getReceiver();
                } else if ("tuhao".equals(mSelectedTop.type)) {
                    user = item.getConsumer();
                }
                if (data.userid.equals(user.id)) {
                    user.is_follow = data.isfollow;
                    // Stops at the first match, so only one row is updated and the list is
                    // refreshed once per event.
                    rankListViewHelper.refreshData();
                    return;
                }
            } catch (Exception e) {
                // items without a matching user are skipped
            }
        }
    }

}

/*
 * Shows a total ranking with "zhubo" and "tuhao" tabs. The lists cover the whole platform when no
 * clan id was given in the bundle, and that clan otherwise. EventBus drives the flow:
 * afterOnCreate queries the tab list, the TotalSubTopData event fills rankSubTopView and calls
 * refreshData, and TotalSubItemSelectData switches tabs. queryRankList sets the rank mode for the
 * tab and picks one of four RankManager loads. TotalRankData events fill mList, show the
 * under-list view and toggle the empty text. FollowUserData events update either the receiver or
 * the consumer of a row, depending on the tab.
 */
package com.bratetix.commonapp.module.rank.fragment.total;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.rank.RankListHelper;
import com.bratetix.commonapp.module.rank.RankManager;
import com.bratetix.commonapp.module.rank.data.TotalRankData;
import com.bratetix.commonapp.module.rank.subtopview.RankSubTopView;
import com.bratetix.commonapp.module.rank.subtopview.RankTopListHelper;
import com.bratetix.commonapp.module.rank.subtopview.TotalSubItemSelectData;
import com.bratetix.commonapp.module.rank.subtopview.TotalSubTopData;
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

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TotalRankFragment extends BaseFragment {

    private RankTopListHelper rankTopListHelper;
    private RankManager listHelper;

    private PullLayout pullView;
    private MyRecyclerView rv_list;

    private RankSubTopView rankSubTopView;

    /**
     * Paging starts at page 0 with 100 rows per request. pageNo is reset on each refresh and never
     * advanced here, so each load asks for the first page.
     */
    private final int STARTPAGE = 0;
    private final int pageNum = 100;
    private int pageNo = STARTPAGE;
    private View v_under_list;
    private RelativeLayout emptyTxtRL;
    /**
     * Empty means platform-wide lists; any other value limits both tabs to that clan.
     */
    private String mClanId;

    private RankListHelper rankListViewHelper;
    private ArrayList<RankItem> mList;
    private RankTopItem mSelectedTop;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_dwmtrank);
    }

    @Override
    protected void onGetBundle(Bundle bundle) {
        super.onGetBundle(bundle);
        // Bundle.getString yields null when "CLANID" is absent, which queryRankList then checks
        // with StringUtil.isEmpty.
        mClanId = bundle.getString("CLANID");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration lasts until onDestroy, so results may arrive after onDestroyView;
        // onRankListResult guards against the nulled list helper.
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
        pullView.setCanPullFoot(false);
        pullView.setDelayDist(150f);
        if (v_under_list != null) {//顶部区域高度为屏幕宽度的0.71
            RelativeLayout.LayoutParams v_under_listLP = (RelativeLayout.LayoutParams) v_under_list.getLayoutParams();
            // Example: on a 1080-pixel-wide screen the margin is (int)(1080 * 0.71f) = 766 pixels,
            // placing the view just below the header area.
            v_under_listLP.topMargin = (int) (ScreenUtil.getDisplayMetrics(getActivity()).widthPixels * 0.71f);
        }
        if (emptyTxtRL != null) {
            RelativeLayout.LayoutParams emptyTxtRLlp = (RelativeLayout.LayoutParams) emptyTxtRL.getLayoutParams();
            // The empty text gets the same margin, so it sits in the same spot under the header.
            emptyTxtRLlp.topMargin = (int) (ScreenUtil.getDisplayMetrics(getActivity()).widthPixels * 0.71f);
        }
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout view) {
                refreshData();
            }
        });
    }

    @Override
    public void onDestroyView() {
        if (listHelper != null) {
            // Dropping these lets the next query after the view is recreated build helpers bound
            // to the new views. The list helper's background bitmap is cleared first.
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

    private void queryTopList() {
        if (rankTopListHelper == null) {
            rankTopListHelper = new RankTopListHelper(getActivity().getApplication(), getActivity());
        }
        rankTopListHelper.setType(RankTopListHelper.dayTopCount);
        rankTopListHelper.queryTotalTop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTopList(TotalSubTopData data) {
        rankSubTopView.setTopMode("tatal");
        rankSubTopView.setData(getActivity(), data.items);
        // Read after setData so the selected tab comes from the new items; refreshData then loads
        // page 0 for it.
        mSelectedTop = rankSubTopView.getSelectedTop();
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(TotalSubItemSelectData data) {
        mSelectedTop = data.item;
        // Scrolling up before the reload avoids showing the new tab's rows at an old offset.
        scrollToTop();
        refreshData();
    }

    private void refreshData() {
        pageNo = STARTPAGE;
        queryRankList();
    }

    private void queryRankList() {
        // initList must run before the type checks, because both branches call rankListViewHelper
        // directly.
        initList();
        if (listHelper == null) {
            listHelper = new RankManager(getActivity().getApplication());
        }
        if (mSelectedTop == null) {
            return;
        }
        // The single helper is switched to mode 0 for zhubo or mode 1 for tuhao each time a tab
        // loads. A type that matches neither leaves the mode unchanged and starts no load.
        if ("zhubo".equals(mSelectedTop.type)) {//主播榜
            rankListViewHelper.setRankMode(0);
            // Example: with mClanId empty, the tuhao tab calls loadTotalPlatform(0, 100); with a
            // clan id it calls loadTotalClanFuhao(0, 100, mClanId) instead.
            if (StringUtil.isEmpty(mClanId)) {//平台
                listHelper.loadTotalPlatformReceive(pageNo, pageNum);
            } else {//家族
                listHelper.loadTotalClanMinxing(pageNo, pageNum, mClanId);
            }
        } else if ("tuhao".equals(mSelectedTop.type)) {//土豪榜
            rankListViewHelper.setRankMode(1);
            if (StringUtil.isEmpty(mClanId)) {//平台
                listHelper.loadTotalPlatform(pageNo, pageNum);
            } else {//家族
                listHelper.loadTotalClanFuhao(pageNo, pageNum, mClanId);
            }
        }
    }

    private void initList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        // Configured once on first creation and always before initAdapters. Only the rank mode is
        // changed afterwards, by queryRankList.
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
    public void onRankListResult(TotalRankData data) {
        if (rankListViewHelper == null) {
            return;
        }
        rankListViewHelper.applyPageData(pullView, mList, pageNo, pageNum, 0, data.list);
        // The under-list view becomes visible on the first result and is never hidden again here.
        // The empty text follows data.list for this reply, not the contents of mList.
        if (v_under_list != null) {
            v_under_list.setVisibility(View.VISIBLE);
        }
        if (emptyTxtRL != null) {
            if (CollectionUtil.isEmpty(data.list)) {
                emptyTxtRL.setVisibility(View.VISIBLE);
            } else {
                emptyTxtRL.setVisibility(View.INVISIBLE);
            }
        }
    }


    private void scrollToTop() {
        // Scrolls only when rows exist, since an empty list has no position 0.
        if (!CollectionUtil.isEmpty(mList)) {
            if (rv_list != null) {
                rv_list.stopScroll();
                rv_list.scrollToPosition(0);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData data) {
        if (CollectionUtil.isEmpty(mList)) {
            return;
        }
        for (RankItem item : mList) {
            try {
                // A null tab ends the whole handler at the first row.
                if (mSelectedTop == null) {
                    return;
                }
                // The side to match depends on the tab: receiver for zhubo, consumer for tuhao.
                // For any other type, user stays null, the id check throws into the catch, and no
                // row matches.
                User user = null;
                if ("zhubo".equals(mSelectedTop.type)) {
                    user = item.getReceiver();
                } else if ("tuhao".equals(mSelectedTop.type)) {
                    user = item.getConsumer();
                }
                // Only the first matching row is updated. The list is redrawn once and the loop
                // stops.
                if (data.userid.equals(user.id)) {
                    user.is_follow = data.isfollow;
                    rankListViewHelper.refreshData();
                    break;
                }
            } catch (Exception e) {
                // skip items that cannot be matched
            }
        }
    }
}

/*
 * Shows the tuhao ranking. It asks RankTopListHelper for the selectable periods. When that result
 * arrives over EventBus, it fills the sub-top view, takes the selected period and asks RankManager
 * for up to 100 rank entries. Those entries also arrive as an EventBus event and go to
 * RankListHelper, which shares mList with this fragment. A non-empty clan id from the arguments
 * switches each query from platform-wide to clan-scoped. Follow events edit mList in place instead
 * of reloading it.
 */
package com.bratetix.commonapp.module.rank.fragment.tuhao;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.rank.RankListHelper;
import com.bratetix.commonapp.module.rank.RankManager;
import com.bratetix.commonapp.module.rank.data.TuHaoRankData;
import com.bratetix.commonapp.module.rank.subtopview.RankSubTopView;
import com.bratetix.commonapp.module.rank.subtopview.RankTopListHelper;
import com.bratetix.commonapp.module.rank.subtopview.TuHaoSubItemSelectData;
import com.bratetix.commonapp.module.rank.subtopview.TuHaoSubTopData;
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

public class TuHaoRankFragment extends BaseFragment {

    private RankSubTopView rankSubTopView;
    private PullLayout pullView;
    private MyRecyclerView rv_list;
    private View v_under_list;
    private RelativeLayout emptyTxtRL;

    private ArrayList<RankItem> mList;
    private RankListHelper rankListViewHelper;
    private RankManager listHelper;
    private final int STARTPAGE = 0;
    private final int pageNum = 100;// 这里尽量把100名全拉取回来，不需要做分页查询
    /**
     * Always STARTPAGE here. refreshData resets it, nothing shown increments it, and onInitViews
     * turns foot pulling off.
     */
    private int pageNo = STARTPAGE;
    /**
     * The chosen period from the sub-top view. Its type string picks the loader in queryRankList.
     * While it is null, no list is loaded and follow events are ignored.
     */
    private RankTopItem mSelectedTop;
    private RankTopListHelper rankTopListHelper;
    /**
     * Read from the arguments under key CLANID. Null or empty means the platform-wide ranking.
     */
    private String mClanId;


    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_dwmtrank);
    }

    @Override
    protected void onGetBundle(Bundle bundle) {
        super.onGetBundle(bundle);
        mClanId = bundle.getString("CLANID");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Subscribed for the fragment's whole life rather than the view's, so results can arrive
        // after onDestroyView. onRankListResult guards against that by checking
        // rankListViewHelper.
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
        pullView.setDelayDist(150);

        if (v_under_list != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v_under_list.getLayoutParams();
            // Places the view below a header area sized to 71% of the screen width. For example, a
            // 1080 px wide screen gives (int) 766.8 = 766 px.
            layoutParams.topMargin = (int) (ScreenUtil.getDisplayMetrics(getActivity()).widthPixels * 0.71f);
        }
        if (emptyTxtRL != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emptyTxtRL.getLayoutParams();
            // Same offset as above, so the empty-state text starts where the list body starts.
            layoutParams.topMargin = (int) (ScreenUtil.getDisplayMetrics(getActivity()).widthPixels * 0.71f);
        }
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout pView) {
                // 刷新时
                refreshData();
            }
        });


    }

    @Override
    public void onDestroyView() {
        // The helpers are dropped together with the view. initList and queryRankList rebuild them
        // against the new rv_list. mList is kept and handed to the new RankListHelper.
        if (listHelper != null) {
            listHelper = null;
        }

        if (rankTopListHelper != null) {
            rankTopListHelper = null;
        }

        if (rankListViewHelper != null) {
            // Clears the background bitmap before the helper is released.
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
        rankTopListHelper.setType(RankTopListHelper.zhuboType);
        // An empty clan id queries the platform-wide top list, otherwise the clan one. Either
        // result comes back as TuHaoSubTopData to onGetTopList.
        if (StringUtil.isEmpty(mClanId)) {
            rankTopListHelper.queryTuHaoTop();
        } else {
            rankTopListHelper.queryClanTuHaoTop();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTopList(TuHaoSubTopData data) {
        rankSubTopView.setTopMode("tuhao");
        // getSelectedTop is read after setData, and that item drives the first list load.
        rankSubTopView.setData(getActivity(), data.items);
        mSelectedTop = rankSubTopView.getSelectedTop();
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(TuHaoSubItemSelectData data) {
        // A tap on another period jumps back to the top of the current list, then reloads from the
        // first page.
        mSelectedTop = data.item;
        scrollToTop();
        refreshData();
    }

    private void refreshData() {
        pageNo = STARTPAGE;
        queryRankList();
    }

    private void queryRankList() {
        // initList runs before the null check, so the adapter is bound to rv_list even when no
        // period is selected yet.
        initList();
        if (listHelper == null) {
            listHelper = new RankManager(getActivity().getApplication());
        }
        if (mSelectedTop == null) {
            return;
        }
        // Each of the four type strings picks a period loader. A type that matches none of them
        // loads nothing and leaves the list as it was. For example, type week with clan id c1
        // calls loadTuHaoWeekClanFuhao(0, 100, c1).
        if ("day".equals(mSelectedTop.type)) {
            if (StringUtil.isEmpty(mClanId)) {
                listHelper.loadTuHaoDayPlatform(pageNo, pageNum);
            } else {
                listHelper.loadTuHaoDayClanFuhao(pageNo, pageNum, mClanId);
            }
        } else if ("week".equals(mSelectedTop.type)) {
            if (StringUtil.isEmpty(mClanId)) {
                listHelper.loadTuHaoWeekPlatform(pageNo, pageNum);
            } else {
                listHelper.loadTuHaoWeekClanFuhao(pageNo, pageNum, mClanId);
            }
        } else if ("month".equals(mSelectedTop.type)) {
            if (StringUtil.isEmpty(mClanId)) {
                listHelper.loadTuHaoMonthPlatform(pageNo, pageNum);
            } else {
                listHelper.loadTuHaoMonthClanFuhao(pageNo, pageNum, mClanId);
            }
        } else if ("tatal".equals(mSelectedTop.type)) {
            if (StringUtil.isEmpty(mClanId)) {
                listHelper.loadTuHaoTotalPlatform(pageNo, pageNum);
            } else {
                listHelper.loadTuHaoTotalClanFuhao(pageNo, pageNum, mClanId);
            }
        }
    }


    private void initList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (rankListViewHelper == null) {
            rankListViewHelper = new RankListHelper(getActivity());
            rankListViewHelper.setNowModule(6);
            rankListViewHelper.setRankMode(1);
            rankListViewHelper.setDesModule(1);
            rankListViewHelper.setRankList(mList);

            rankListViewHelper.setRecyclerView(rv_list);
            rankListViewHelper.initAdapters();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRankListResult(TuHaoRankData data) {
        // Null after onDestroyView or before the first initList, and the event is dropped then.
        if (rankListViewHelper == null) {
            return;
        }
        // Passes the result to the helper together with the paging values and pullView. How the
        // page is merged into mList is left to RankListHelper.
        rankListViewHelper.applyPageData(pullView, mList, pageNo, pageNum, STARTPAGE, data.list);
        if (v_under_list != null) {
            v_under_list.setVisibility(View.VISIBLE);
        }
        if (emptyTxtRL != null) {
            // A null or empty result shows the empty text. Otherwise the text is made INVISIBLE,
            // which keeps its layout space.
            if (CollectionUtil.isEmpty(data.list)) {
                emptyTxtRL.setVisibility(View.VISIBLE);
            } else {
                emptyTxtRL.setVisibility(View.INVISIBLE);
            }
        }
    }


    // 回到顶部
    private void scrollToTop() {
        // Skipped when there is nothing to scroll or no list view.
        if (!CollectionUtil.isEmpty(mList)) {
            if (rv_list != null) {
                // Stops any fling first so it does not carry on past the jump to position 0.
                rv_list.stopScroll();
                rv_list.scrollToPosition(0);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData data) {
        // Updates only the follow flag of the matching consumer and redraws, instead of reloading
        // the ranking.
        if (CollectionUtil.isEmpty(mList)) {
            return;
        }
        // Stops at the first item whose consumer id equals data.userid. An item that throws, such
        // as one without a consumer, is skipped by the empty catch.
        for (RankItem item : mList) {
            try {
                if (mSelectedTop == null) {
                    return;
                }
                User user = item.getConsumer();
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

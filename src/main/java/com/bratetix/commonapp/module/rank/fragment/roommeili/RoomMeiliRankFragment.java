/*
 * Shows a charm ranking inside a room for the user id passed in, with day, week, month and "tatal"
 * tabs. EventBus drives the flow: onCreate registers the fragment, afterOnCreate asks
 * RankTopListHelper for the tab list, and the MeiLiSubTopData event fills rankSubTopView and picks
 * the selected tab. refreshData resets pageNo and calls queryRankList, which lazily builds the
 * list helper and RankManager, then starts the load that matches the tab's type. MeiLiRankData
 * events fill the shared mList through RankListHelper, and FollowUserData events update the follow
 * flag of a matching receiver in that list.
 */
package com.bratetix.commonapp.module.rank.fragment.roommeili;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.rank.RankListHelper;
import com.bratetix.commonapp.module.rank.RankManager;
import com.bratetix.commonapp.module.rank.data.MeiLiRankData;
import com.bratetix.commonapp.module.rank.subtopview.MeiLiSubItemSelectData;
import com.bratetix.commonapp.module.rank.subtopview.MeiLiSubTopData;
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

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 房间内的魅力榜
 */
@SuppressLint("ValidFragment")
public class RoomMeiliRankFragment extends BaseFragment {

    private RankTopListHelper rankTopListHelper;
    private RankManager listHelper;

    private PullLayout pullView;
    private MyRecyclerView rv_list;

    private RankSubTopView rankSubTopView;

    /**
     * Paging starts at page 0 with 100 rows per request. pageNo is reset to STARTPAGE on each
     * refresh and is never advanced in this class, so each load asks for the first page.
     */
    private final int STARTPAGE = 0;
    private final int pageNum = 100;
    private int pageNo = STARTPAGE;

    private RankListHelper rankListViewHelper;
    /**
     * Created once in initList and passed both to setRankList and to each applyPageData call;
     * onFollowUser edits the users held in it.
     */
    private ArrayList<RankItem> mList;
    /**
     * Tab currently chosen in rankSubTopView. While it is null, no rank list is requested and
     * follow events are ignored.
     */
    private RankTopItem mSelectedTop;

    public String mUserid;

    public RoomMeiliRankFragment() {
    }

    /**
     *
     * @param userid: 房间内用户id
     */
    public RoomMeiliRankFragment(String userid) {
        // The id is kept both in the field and in the arguments under "USERID", so a fragment
        // rebuilt through the empty constructor can read it back in onGetBundle.
        this.mUserid = userid;
        Bundle b = new Bundle();
        b.putString("USERID", userid);
        setArguments(b);
    }

    @Override
    protected void onGetBundle(Bundle b) {
        super.onGetBundle(b);
        mUserid = b.getString("USERID");
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_dwmtrank);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment stays registered until onDestroy, so events can still arrive after
        // onDestroyView has nulled the helpers; onRankListResult checks for that.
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
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        pullView.setPullableView(rv_list);
        pullView.setCanPullFoot(false);
        pullView.setDelayDist(150f);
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
        // With these references dropped, the next queryTopList or queryRankList builds fresh
        // helpers bound to the recreated views. The list helper's background bitmap is cleared
        // before it is released.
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

    private void queryTopList() {
        if (rankTopListHelper == null) {
            rankTopListHelper = new RankTopListHelper(getActivity().getApplication(), getActivity());
        }
        rankTopListHelper.setType(RankTopListHelper.roomType);
        rankTopListHelper.queryMeiLiTop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTopList(MeiLiSubTopData data) {
        // The selected tab is read back only after setData, so it comes from the new items;
        // refreshData then loads page 0 for it.
        rankSubTopView.setTopMode("zhubo");
        rankSubTopView.setData(getActivity(), data.items);
        mSelectedTop = rankSubTopView.getSelectedTop();
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(MeiLiSubItemSelectData data) {
        mSelectedTop = data.item;
        // Scrolling up before the reload keeps the list from sitting at an old offset when the new
        // tab's rows arrive.
        scrollToTop();
        refreshData();
    }

    private void refreshData() {
        pageNo = STARTPAGE;
        queryRankList();
    }

    private void queryRankList() {
        // initList runs before the null check on mSelectedTop, so the adapter is attached to
        // rv_list even when no tab is selected and nothing is loaded.
        initList();
        if (listHelper == null) {
            listHelper = new RankManager(getActivity().getApplication());
        }
        if (mSelectedTop == null) {
            return;
        }
        // The constant is compared first so a null type simply falls through. Any type other than
        // day, week, month or tatal starts no load.
        if ("day".equals(mSelectedTop.type)) {
            listHelper.loadMeiLiDay(pageNo, pageNum, mUserid);
        } else if ("week".equals(mSelectedTop.type)) {
            listHelper.loadMeiLiWeek(pageNo, pageNum, mUserid);
        } else if ("month".equals(mSelectedTop.type)) {
            listHelper.loadMeiLiMonth(pageNo, pageNum, mUserid);
        } else if ("tatal".equals(mSelectedTop.type)) {
            listHelper.loadMeiLiTotal(pageNo, pageNum, mUserid);
        }
    }

    private void initList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (rankListViewHelper == null) {
            rankListViewHelper = new RankListHelper(getActivity());
            // This configuration runs only when the helper is first created and always before
            // initAdapters; later refreshes reuse it.
            rankListViewHelper.setNowModule(6);
            rankListViewHelper.setRankMode(0);
            rankListViewHelper.setDesModule(1);
            rankListViewHelper.setRankList(mList);
            rankListViewHelper.setRecyclerView(rv_list);
            rankListViewHelper.initAdapters();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRankListResult(MeiLiRankData data) {
        // Only the newest request's reply comes here, so the current pageNo is its page.
        if (rankListViewHelper == null) {
            return;
        }
        // pageNo is 0 after each refresh, so data.list is applied as the first page of mList.
        rankListViewHelper.applyPageData(pullView, mList, pageNo, pageNum, 0, data.list);
    }


    private void scrollToTop() {
        // Scrolls only when rows exist; an empty list has no position 0.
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
        // Each row's receiver is compared with the followed user's id. The first match gets the
        // new flag, the list is redrawn once, and the loop stops. A row whose receiver cannot be
        // read throws and is skipped by the catch.
        for (RankItem item : mList) {
            try {
                // A null tab ends the whole handler at the first row, not just that row.
                if (mSelectedTop == null) {
                    return;
                }
                User user = item.getReceiver();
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

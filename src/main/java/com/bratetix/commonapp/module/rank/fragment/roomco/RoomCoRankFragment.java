/*
 * Shows one user's contribution ranking, with period tabs and pull-down refresh. The tabs come
 * from a RoomCoSubTopData event after the top-list query. The tab view's selection, or a tapped
 * tab (RoomCoSubItemSelectData), starts a load through RankManager that passes mUserid. The
 * UserContributionData result is merged into the list that the view helper renders. After that, an
 * underlay view is shown and an empty-state block is shown or hidden depending on whether the page
 * had entries. FollowUserData events update the matching user's follow flag.
 */
package com.bratetix.commonapp.module.rank.fragment.roomco;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.rank.RankListHelper;
import com.bratetix.commonapp.module.rank.RankManager;
import com.bratetix.commonapp.module.rank.data.UserContributionData;
import com.bratetix.commonapp.module.rank.subtopview.RankSubTopView;
import com.bratetix.commonapp.module.rank.subtopview.RankTopListHelper;
import com.bratetix.commonapp.module.rank.subtopview.RoomCoSubItemSelectData;
import com.bratetix.commonapp.module.rank.subtopview.RoomCoSubTopData;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * This fragment takes its user id through a constructor, which the lint rule against non-default
 * constructors would flag; the constructor also puts it in the arguments.
 */
@SuppressLint("ValidFragment")
public class RoomCoRankFragment extends BaseFragment {

    private final int STARTPAGE = 0;
    private final int pageNum = 100;

    /**
     * pageNo is reset to STARTPAGE by refreshData and never advanced, and footer pulls are off, so
     * each request is page 0 with up to 100 entries.
     */
    private int pageNo = STARTPAGE;

    private RankSubTopView rankSubTopView;
    private View v_under_list;
    private RelativeLayout emptyTxtRL;

    private RankTopItem mSelectedTop;

    private RankTopListHelper rankTopListHelper;

    private MyRecyclerView rv_list;
    private PullLayout pullLayout;

    private ArrayList<RankItem> mList;

    private RankListHelper rankListViewHelper;//排行榜列表视图逻辑帮助类
    private RankManager listHelper;//排行榜逻辑处理类

    /**
     * The user whose contribution ranking is loaded. It is passed to every load call, and a
     * fragment the system rebuilds gets it back from the arguments.
     */
    public String mUserid;

    public RoomCoRankFragment() {
    }

    public RoomCoRankFragment(String userid) {
        mUserid = userid;
        Bundle b = new Bundle();
        // This key has to stay the same as the one onGetBundle reads.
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
        // Registration comes before super.onCreate, so the subscriber methods can already receive
        // anything posted while the base class handles creation.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The tab list returns through onGetTopList, which starts the first ranking load.
        queryTopList();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        rankSubTopView = findViewById(R.id.rankSubTopView);
        pullLayout = findViewById(R.id.pullView);
        rv_list = findViewById(R.id.rv_list);
        v_under_list = findViewById(R.id.v_under_list);
        emptyTxtRL = findViewById(R.id.emptyTxtRL);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        pullLayout.setPullableView(rv_list);
        pullLayout.setCanPullFoot(false);
        pullLayout.setDelayDist(150);

        // Both overlays are pushed down by 71% of the screen width, truncated to whole pixels. On
        // a 1080-pixel-wide screen that is 1080 × 0.71 = 766.8, giving a 766-pixel top margin. The
        // cast needs each view's parent to be a RelativeLayout. A view missing from the layout is
        // simply skipped.
        if (v_under_list != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v_under_list.getLayoutParams();
            layoutParams.topMargin = (int) (ScreenUtil.getDisplayMetrics(getActivity()).widthPixels * 0.71F);
        }
        if (emptyTxtRL != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emptyTxtRL.getLayoutParams();
            layoutParams.topMargin = (int) (ScreenUtil.getDisplayMetrics(getActivity()).widthPixels * 0.71F);
        }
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
        // The helpers go with the view, but the bus registration stays until onDestroy, so results
        // may still arrive afterwards. onRankListResult returns early when rankListViewHelper is
        // null. mList is kept and reused by the helper that initList creates next time.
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
        rankTopListHelper.setType(RankTopListHelper.onlineType);
        rankTopListHelper.queryRoomCoTop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTopList(RoomCoSubTopData onlineSubTopData) {
        rankSubTopView.setTopMode("room_co");
        rankSubTopView.setData(getActivity(),onlineSubTopData.items);
        // The tab view picks the initial tab. A null selection makes queryRankList return without
        // a request.
        mSelectedTop = rankSubTopView.getSelectedTop();
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(RoomCoSubItemSelectData subItemSelectData) {
        mSelectedTop = subItemSelectData.item;
        scrollToTop();
        refreshData();
    }

    private void refreshData() {
        pageNo = STARTPAGE;
        queryRankList();
    }


    private void queryRankList() {
        // initList runs first so the view helper exists before the result event arrives. With no
        // selected tab, or a type that matches none of the four strings, no load is made.
        initList();
        if (listHelper == null) {
            listHelper = new RankManager(this.getActivity().getApplication());
        }
        if (mSelectedTop == null) {
            return;
        }
        if ("day".equals(mSelectedTop.type)) {
            listHelper.loadUserContributionDay(pageNo, pageNum,mUserid);
        } else if ("week".equals(mSelectedTop.type)) {
            listHelper.loadUserContributionWeek(pageNo, pageNum,mUserid);
        } else if ("month".equals(mSelectedTop.type)) {
            listHelper.loadUserContributionMonth(pageNo, pageNum,mUserid);
        } else if ("tatal".equals(mSelectedTop.type)) {
            listHelper.loadUserContributionTotal(pageNo, pageNum,mUserid);
        }
    }

    private void initList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (rankListViewHelper == null) {
            rankListViewHelper = new RankListHelper(this.getActivity());
            rankListViewHelper.setNowModule(6);
            // Only the rank mode value differs from the online ranking's setup; the other module
            // values are the same.
            rankListViewHelper.setRankMode(1);
            rankListViewHelper.setDesModule(1);
            // mList is the same instance that onRankListResult passes to applyPageData, so the
            // adapter and the merge share one list.
            rankListViewHelper.setRankList(mList); //设置使用的list
            rankListViewHelper.setRecyclerView(rv_list);  // 设置使用的recyclerView
            rankListViewHelper.initAdapters(); //初始化所有adapter
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRankListResult(UserContributionData data) {
        if (rankListViewHelper == null) {
            return;
        }
        // pageNo is always STARTPAGE here, since only refreshData assigns it.
        rankListViewHelper.applyPageData(pullLayout, mList, pageNo, pageNum, STARTPAGE, data.list);
        if (v_under_list != null) {
            // The underlay is revealed only once a result has arrived, and stays visible after
            // that.
            v_under_list.setVisibility(View.VISIBLE);
        }
        if (emptyTxtRL != null) {
            // Emptiness is judged on this page's data.list, not on the merged mList. INVISIBLE
            // keeps the block's space in the layout, unlike GONE.
            if (CollectionUtil.isEmpty(data.list)) {
                emptyTxtRL.setVisibility(View.VISIBLE);
            } else {
                emptyTxtRL.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void scrollToTop() {
        // No scrolling on an empty list. stopScroll ends any running fling before the jump to
        // position 0.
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
        // Updates only the first entry whose consumer id matches the followed user, then redraws
        // once and stops. Entries that throw, such as one with no consumer, are passed over. The
        // loop exits at once when no tab is selected.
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

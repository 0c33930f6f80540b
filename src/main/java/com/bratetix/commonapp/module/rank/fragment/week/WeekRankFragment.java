/*
 * Shows the weekly ranking in two variants: by receiver (zhubo) and by consumer (tuhao). It asks
 * RankTopListHelper for the weekly top items. When the EventBus result arrives, the selected item
 * picks which variant RankManager loads, capped at 100 entries. A non-empty clan id switches both
 * variants to clan-scoped loads. Results come back as WeekRankData and go to RankListHelper, whose
 * rank mode is switched per variant before each load.
 */
package com.bratetix.commonapp.module.rank.fragment.week;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.rank.RankListHelper;
import com.bratetix.commonapp.module.rank.RankManager;
import com.bratetix.commonapp.module.rank.data.WeekRankData;
import com.bratetix.commonapp.module.rank.subtopview.RankSubTopView;
import com.bratetix.commonapp.module.rank.subtopview.RankTopListHelper;
import com.bratetix.commonapp.module.rank.subtopview.WeekSubItemSelectData;
import com.bratetix.commonapp.module.rank.subtopview.WeekSubTopData;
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

public class WeekRankFragment extends BaseFragment {

    private RankSubTopView rankSubTopView;
    private PullLayout pullView;
    private RelativeLayout emptyTxtRL;
    private MyRecyclerView rv_list;
    private View v_under_list;
    private ArrayList<RankItem> mList;
    private RankListHelper rankListViewHelper;
    private RankManager listHelper;
    private final int STARTPAGE = 0;
    private final int pageNum = 100;// 这里尽量把100名全拉取回来，不需要做分页查询
    /**
     * Always STARTPAGE here. refreshData resets it, nothing shown increments it, and foot pulling
     * is disabled.
     */
    private int pageNo = STARTPAGE;
    /**
     * Its type, zhubo or tuhao, picks both the loader and which user of each RankItem a follow
     * event compares against.
     */
    private RankTopItem mSelectedTop;
    private RankTopListHelper rankTopListHelper;
    /**
     * Null or empty means platform-wide loads. Otherwise it is passed to every clan loader.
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
        // Kept registered until onDestroy, so events can still arrive while the view is gone.
        // onRankListResult checks rankListViewHelper for that case.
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
            // The offset is 71% of the screen width. For example, 720 px gives (int) 511.2 = 511
            // px, so the view clears the top area above the list.
            layoutParams.topMargin = (int) (ScreenUtil.getDisplayMetrics(getActivity()).widthPixels * 0.71f);
        }
        if (emptyTxtRL != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emptyTxtRL.getLayoutParams();
            // Same offset for the empty-state text.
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
        // The helpers are released with the view and recreated lazily on the next query. mList
        // survives and is rebound to the new helper.
        if (listHelper != null) {
            listHelper = null;
        }

        if (rankTopListHelper != null) {
            rankTopListHelper = null;
        }

        if (rankListViewHelper != null) {
            // Releases the background bitmap before dropping the helper.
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
        // Only the weekly top list is queried, without a clan variant. The reply arrives as
        // WeekSubTopData in onGetTopList.
        rankTopListHelper.queryWeekTop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTopList(WeekSubTopData data) {
        rankSubTopView.setTopMode("week");
        rankSubTopView.setData(getActivity(), data.items);
        // The selection is read after setData and drives the first load.
        mSelectedTop = rankSubTopView.getSelectedTop();
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(WeekSubItemSelectData data) {
        mSelectedTop = data.item;
        // Changing the tab scrolls to the top before reloading, so the new list is not shown
        // mid-scroll.
        scrollToTop();
        refreshData();
    }

    private void refreshData() {
        pageNo = STARTPAGE;
        queryRankList();
    }

    private void queryRankList() {
        // Binds the adapter first, even when no item is selected yet.
        initList();
        if (listHelper == null) {
            listHelper = new RankManager(getActivity().getApplication());
        }
        if (mSelectedTop == null) {
            return;
        }
        // zhubo loads receive rankings and tuhao loads consumer rankings. Any other type loads
        // nothing. For example, tuhao with an empty clan id calls loadWeekPlatform(0, 100).
        if ("zhubo".equals(mSelectedTop.type)) {
            // The mode is set before the load starts, so the rows that arrive are drawn as
            // receiver rows. Mode 1 below does the same for consumer rows.
            rankListViewHelper.setRankMode(0);
            if (StringUtil.isEmpty(mClanId)) {
                listHelper.loadWeekPlatformReceive(pageNo, pageNum);
            } else {
                listHelper.loadWeekClanMinxing(pageNo, pageNum, mClanId);
            }
        } else if ("tuhao".equals(mSelectedTop.type)) {
            rankListViewHelper.setRankMode(1);
            if (StringUtil.isEmpty(mClanId)) {
                listHelper.loadWeekPlatform(pageNo, pageNum);
            } else {
                listHelper.loadWeekClanFuhao(pageNo, pageNum, mClanId);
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
            // Initial mode 0 matches zhubo. queryRankList overrides it on every load that has a
            // selection.
            rankListViewHelper.setRankMode(0);
            rankListViewHelper.setDesModule(1);
            rankListViewHelper.setRankList(mList);

            rankListViewHelper.setRecyclerView(rv_list);
            rankListViewHelper.initAdapters();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRankListResult(WeekRankData data) {
        // Null after onDestroyView, so a late result is dropped.
        if (rankListViewHelper == null) {
            return;
        }
        // The helper receives the paging values and the new rows and fills mList.
        rankListViewHelper.applyPageData(pullView, mList, pageNo, pageNum, STARTPAGE, data.list);
        if (v_under_list != null) {
            v_under_list.setVisibility(View.VISIBLE);
        }
        if (emptyTxtRL != null) {
            // The empty text shows for a null or empty result. INVISIBLE keeps the layout stable
            // otherwise.
            if (CollectionUtil.isEmpty(data.list)) {
                emptyTxtRL.setVisibility(View.VISIBLE);
            } else {
                emptyTxtRL.setVisibility(View.INVISIBLE);
            }
        }
    }


    // 回到顶部
    private void scrollToTop() {
        // Skipped when the list is empty or the view is absent.
        if (!CollectionUtil.isEmpty(mList)) {
            if (rv_list != null) {
                // stopScroll halts a running fling so the jump to position 0 sticks.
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
        // Finds the first row whose receiver or consumer id equals data.userid, sets its follow
        // flag and redraws. Rows that throw are skipped by the empty catch.
        for (RankItem item : mList) {
            try {
                if (mSelectedTop == null) {
                    return;
                }
                User user = null;
                // Which user to compare follows the selected type, matching how the rows were
                // loaded. With any other type, user stays null and the comparison throws into the
                // catch.
                if ("zhubo".equals(mSelectedTop.type)) {
                    user = item.getReceiver();
                } else if ("tuhao".equals(mSelectedTop.type)) {
                    user = item.getConsumer();
                }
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

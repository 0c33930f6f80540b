/*
 * Shows a day ranking: a strip of top entries to pick from, with a pull-to-refresh list of ranked
 * users for the picked entry below it. Results arrive as EventBus events on the main thread.
 * onGetTopList selects an entry and triggers the list query, and onRankListResult passes each page
 * to RankListHelper. A clan id from the arguments narrows the list to that clan; without one, the
 * platform-wide list loads. Follow changes are copied into the loaded list.
 */
package com.bratetix.commonapp.module.rank.fragment.day;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.rank.RankListHelper;
import com.bratetix.commonapp.module.rank.RankManager;
import com.bratetix.commonapp.module.rank.data.DayRankData;
import com.bratetix.commonapp.module.rank.subtopview.DaySubItemSelectData;
import com.bratetix.commonapp.module.rank.subtopview.DaySubTopData;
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

/**
 * 日排行
 */
public class DayRankFragment extends BaseFragment {

    private PullLayout pullView;
    private MyRecyclerView rv_list;
    private ArrayList<RankItem> mList;
    private RankSubTopView rankSubTopView;
    private View v_under_list;
    /**
     * The entry chosen in the top strip. Its type decides which list loads and which user of each
     * item is read. Nothing loads while it is null.
     */
    private RankTopItem mSelectedTop;
    private String mClanId;
    private RankTopListHelper rankTopListHelper;
    private RankListHelper rankListViewHelper;
    private RankManager listHelper;
    /**
     * Each query asks for 100 items. refreshData resets pageNo to the start page before every
     * load.
     */
    private final int STARTPAGE = 0;
    private final int pageNum = 100;
    private int pageNo = 0;
    private RelativeLayout emptyTxtRL;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_dwmtrank);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration happens before super.onCreate and is undone in onDestroy, so the handlers
        // below keep receiving events even after the view is destroyed.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onGetBundle(Bundle b) {
        super.onGetBundle(b);
        // A null or empty value later selects the platform-wide loads instead of the clan loads.
        mClanId = b.getString("CLANID");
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
        // Only the header pull is enabled, so the one pull gesture is refresh from the top.
        pullView.setCanPullFoot(false);
        pullView.setDelayDist(150.0f);
        if (v_under_list != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v_under_list.getLayoutParams();
            // Pushes the view down by 71% of the screen width. For example, a width of 1080 px
            // gives (int) 766.8 = 766 px.
            params.topMargin = (int) (ScreenUtil.getDisplayMetrics(getActivity()).widthPixels * 0.71f);
        }
        if (emptyTxtRL != null) {
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) emptyTxtRL.getLayoutParams();
            params2.topMargin = (int) (ScreenUtil.getDisplayMetrics(getActivity()).widthPixels * 0.71f);
        }
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        pullView.setPullListener(new PullLayout.PullListener() {

            @Override
            public void onRefresh(PullLayout pullableView) {
                refreshData();
            }
        });
    }


    @Override
    public void onDestroyView() {
        // The helpers are dropped along with the view, so the next initList and queryRankList
        // build new ones bound to the new RecyclerView. The bitmap is cleared so the old helper no
        // longer holds it.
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

    /**
     * 查询顶部列表
     */
    private void queryTopList() {
        if (rankTopListHelper == null) {
            rankTopListHelper = new RankTopListHelper(getActivity().getApplication(), getActivity());
        }
        rankTopListHelper.setType(RankTopListHelper.dayTopCount);
        rankTopListHelper.queryDayTop();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTopList(DaySubTopData data) {
        rankSubTopView.setTopMode("day");
        rankSubTopView.setData(getActivity(), data.items);
        // The view chooses the initial selection. If it returns null, queryRankList loads nothing.
        mSelectedTop = rankSubTopView.getSelectedTop();
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(DaySubItemSelectData data) {
        mSelectedTop = data.item;
        // Jumps to the top before reloading, so the new entry's list is shown from its first row.
        scrollToTop();
        refreshData();
    }

    private void refreshData() {
        pageNo = STARTPAGE;
        queryRankList();
    }

    private void queryRankList() {
        // initList runs first so that rankListViewHelper exists before setRankMode is called
        // below.
        initList();
        if (listHelper == null) {
            listHelper = new RankManager(getActivity().getApplication());
        }
        if (mSelectedTop == null) {
            return;
        }
        // Type zhubo uses mode 0 and the receive or minxing loads; type tuhao uses mode 1 and the
        // platform or fuhao loads. Any other type loads nothing. The mode is set before loading so
        // the result is rendered in that mode.
        if ("zhubo".equals(mSelectedTop.type)) {
            rankListViewHelper.setRankMode(0);
            if (StringUtil.isEmpty(mClanId)) {//为空则全区
                listHelper.loadDayPlatformReceive(pageNo, pageNum);
            } else {
                listHelper.loadDayClanMinxing(pageNo, pageNum, mClanId);
            }
        } else if ("tuhao".equals(mSelectedTop.type)) {
            rankListViewHelper.setRankMode(1);
            if (StringUtil.isEmpty(mClanId)) {//为空则全区
                listHelper.loadDayPlatform(pageNo, pageNum);
            } else {
                listHelper.loadDayClanFuhao(pageNo, pageNum, mClanId);
            }
        }
    }


    private void initList() {
        // mList is the same instance passed to the helper, so pages applied there fill the list
        // that scrollToTop and onFollowUser read.
        if (mList == null) {
            mList = new ArrayList<>();
        }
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
    public void onRankListResult(DayRankData data) {
        // Results that arrive after onDestroyView has cleared the helper are dropped.
        if (rankListViewHelper == null) {
            return;
        }
        rankListViewHelper.applyPageData(pullView, mList, pageNo, pageNum, STARTPAGE, data.list);
        if (v_under_list != null) {
            v_under_list.setVisibility(View.VISIBLE);
        }
        if (emptyTxtRL != null) {
            // An empty page shows the empty message. INVISIBLE, unlike GONE, keeps its space in
            // the layout.
            if (CollectionUtil.isEmpty(data.list)) {
                emptyTxtRL.setVisibility(View.VISIBLE);
            } else {
                emptyTxtRL.setVisibility(View.INVISIBLE);
            }
        }

    }

    private void scrollToTop() {
        // Skipped when the list is empty. stopScroll halts a running fling so it does not continue
        // past the jump to position 0.
        if (!CollectionUtil.isEmpty(mList)) {
            if (rv_list != null) {
                rv_list.stopScroll();
                rv_list.scrollToPosition(0);
            }
        }
    }

    /**
     * 关注用户改变
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData data) {
        if (CollectionUtil.isEmpty(mList)) {
            return;
        }
        for (RankItem item : mList) {
            try {

                // Reads the receiver for zhubo and the consumer for tuhao, matching the user the
                // list shows in each mode.
                if (mSelectedTop == null) {
                    return;
                }
                User mUser = null;
                if ("zhubo".equals(mSelectedTop.type)) {
                    mUser = item.getReceiver();
                } else if ("tuhao".equals(mSelectedTop.type)) {
                    mUser = item.getConsumer();
                }

                // Only the first item with a matching user id is updated, and then the list is
                // redrawn once. An item whose user cannot be read throws into the catch, and the
                // loop moves on to the next item.
                if (data.userid.equals(mUser.id)) {
                    mUser.is_follow = data.isfollow;
                    rankListViewHelper.refreshData();
                    break;
                }

            } catch (Exception e) {

            }
        }
    }
}

/*
 * Shows the contribution ranking of the user given by the USERID extra, titled by the optional
 * TITLE extra, split into period tabs above a pull-to-refresh list. Without a user id the activity
 * finishes; otherwise it queries the tabs. The UserContributionSubTopData event fills the tabs,
 * takes the selected one and reloads, which asks RankManager for the load method matching the tab
 * type. The UserContributionData event then hands that page to RankListHelper together with the
 * shared mList. Tab clicks arrive as UserContributionSubItemSelectData and repeat the reload, and
 * FollowUserData patches the follow flag of a listed user in place. Registration on the default
 * EventBus precedes super.onCreate and is undone in onDestroy.
 */
package com.bratetix.commonapp.module.user.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.rank.RankManager;
import com.bratetix.commonapp.module.rank.RankListHelper;
import com.bratetix.commonapp.module.rank.data.UserContributionData;
import com.bratetix.commonapp.module.rank.subtopview.RankTopListHelper;
import com.bratetix.commonapp.module.rank.subtopview.RankSubTopView;
import com.bratetix.commonapp.module.rank.subtopview.UserContributionSubItemSelectData;
import com.bratetix.commonapp.module.rank.subtopview.UserContributionSubTopData;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.pojo.rank.list.RankItem;
import com.bratetix.commonapp.pojo.rank.top.RankTopItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.CollectionUtil;
import lib.util.ScreenUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserContributionActivity extends BaseTitleActivity {


    private String mUserId;
    private ImageView iv_back;
    private RelativeLayout emptyTxtRL;
    private View v_under_list;
    private PullLayout pullView;
    private MyRecyclerView rv_list;
    private TextView tv_title;

    private RankSubTopView rankSubTopView;
    private RankTopListHelper rankTopListHelper;
    private RankManager listHelper;
    private RankTopItem mSelectedTop; //存储当前选择的类型
    /**
     * Pages start at 0 with 100 rows each. pageNo is only ever reset to STARTPAGE here and pulling
     * at the foot is disabled, so only the first 100 rows are requested.
     */
    private final int STARTPAGE = 0;
    private final int pageNum = 100;
    private int pageNo = STARTPAGE;
    private RankListHelper rankListViewHelper;
    /**
     * Created once in initList and given to RankListHelper, which holds it and receives it with
     * every page. onFollowUser and scrollToTop read it.
     */
    private ArrayList<RankItem> mList;
    private String mTitle;


    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_contribution);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mUserId = intent.getStringExtra("USERID");
        mTitle = intent.getStringExtra("TITLE");
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Without a user id no request can be built, so the screen closes and the query is
        // skipped.
        if (StringUtil.isEmpty(mUserId)) {
            finish();
            return;
        }
        queryTopList();

    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = findViewById(R.id.iv_back);
        rankSubTopView = findViewById(R.id.rankSubTopView);
        pullView = findViewById(R.id.pullView);
        rv_list = findViewById(R.id.rv_list);
        tv_title = findViewById(R.id.tv_title);
        v_under_list = findViewById(R.id.v_under_list);
        emptyTxtRL = findViewById(R.id.emptyTxtRL);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        pullView.setPullableView(rv_list);
        // Only the head pull (refresh) is enabled; there is no load-more gesture.
        pullView.setCanPullFoot(false);
        pullView.setDelayDist(150.0F);
        if (!StringUtil.isEmpty(mTitle)) {
            tv_title.setText(mTitle);
        }
        // push the list area below the top section, sized relative to the screen width
        if (v_under_list != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v_under_list.getLayoutParams();
            // Example: on a 1080 px wide screen the margin is (int)(1080 × 0.71) = 766 px.
            layoutParams.topMargin = (int) (ScreenUtil.getDisplayMetrics(this).widthPixels * 0.71F);
        }

        if (emptyTxtRL != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emptyTxtRL.getLayoutParams();
            // The same offset is used for the empty-state view so it appears exactly where the
            // list starts.
            layoutParams.topMargin = (int) (ScreenUtil.getDisplayMetrics(this).widthPixels * 0.71F);
        }

    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout pullLayout) {
                // A pull always reloads from the first page for the current tab.
                refreshData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (listHelper != null) {
            listHelper = null;
        }
        if (rankTopListHelper != null) {
            rankTopListHelper = null;
        }
        if (rankListViewHelper != null) {
            // Drops the helper's background bitmap reference before the helper itself is released.
            rankListViewHelper.setBgBitmap((Bitmap) null);
            rankListViewHelper = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void queryTopList() {
        if (rankTopListHelper == null) {
            rankTopListHelper = new RankTopListHelper(getApplication(), this);
        }
        // The type must be set before the query is sent.
        rankTopListHelper.setType(RankTopListHelper.tuhaoType);
        rankTopListHelper.queryUserContributionTop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTopList(UserContributionSubTopData data) {
        // Results are ignored while the base class's isActive flag is false.
        if (!isActive) {
            return;
        }
        // The mode is set before the data, and the selection is read only after setData, because
        // the view decides which tab is selected from the data.
        rankSubTopView.setTopMode("user");
        rankSubTopView.setData(this, data.items);
        mSelectedTop = rankSubTopView.getSelectedTop();
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(UserContributionSubItemSelectData data) {
        if (!isActive) {
            return;
        }
        mSelectedTop = data.item;
        // Scrolling happens before the reload so the new tab's rows are shown from the top.
        scrollToTop();
        refreshData();
    }

    private void refreshData() {
        pageNo = STARTPAGE;
        queryRankList();
    }

    private void queryRankList() {
        // initList runs before any request, so rankListViewHelper and mList exist by the time
        // onRankListResult fires.
        initList();
        if (listHelper == null) {
            listHelper = new RankManager(getApplication());
        }
        // No tab chosen yet means no request; the list stays as it is.
        if (mSelectedTop == null) {
            return;
        }
        // Types are matched as exact strings ("day", "week", "month", "tatal"); any other type
        // sends no request.
        if ("day".equals(mSelectedTop.type)) {
            listHelper.loadUserContributionDay(pageNo, pageNum, mUserId);
        } else if ("week".equals(mSelectedTop.type)) {
            listHelper.loadUserContributionWeek(pageNo, pageNum, mUserId);
        } else if ("month".equals(mSelectedTop.type)) {
            listHelper.loadUserContributionMonth(pageNo, pageNum, mUserId);
        } else if ("tatal".equals(mSelectedTop.type)) {
            listHelper.loadUserContributionTotal(pageNo, pageNum, mUserId);
        }
    }

    private void initList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (rankListViewHelper == null) {
            rankListViewHelper = new RankListHelper(this);
            rankListViewHelper.setNowModule(6);
            rankListViewHelper.setRankMode(1);
            rankListViewHelper.setDesModule(1);
            rankListViewHelper.setRankList(mList);
            rankListViewHelper.setRecyclerView(rv_list);
            rankListViewHelper.initAdapters();

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRankListResult(UserContributionData data) {
        if (!isActive) {
            return;
        }
        // The list helper receives the page bookkeeping (pageNo, pageNum, STARTPAGE) along with
        // the received rows.
        rankListViewHelper.applyPageData(pullView, mList, pageNo, pageNum, STARTPAGE, data.list);
        if (v_under_list != null) {
            v_under_list.setVisibility(View.VISIBLE);
        }
        if (emptyTxtRL != null) {
            // An empty page shows the empty-state text. A non-empty one hides it with INVISIBLE,
            // which keeps its layout space.
            if (CollectionUtil.isEmpty(data.list)) {
                emptyTxtRL.setVisibility(View.VISIBLE);
            } else {
                emptyTxtRL.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void scrollToTop() {
        // Nothing is scrolled while the list is empty. stopScroll first halts a running fling so
        // it cannot carry the list away from position 0.
        if (!CollectionUtil.isEmpty(mList) && rv_list != null) {
            rv_list.stopScroll();
            rv_list.scrollToPosition(0);
        }
    }

    /**
     * Runs even when the activity is inactive. Only the first row whose consumer id matches is
     * updated, and then the adapter is refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData data) {
        if (CollectionUtil.isEmpty(mList)) {
            return;
        }
        for (RankItem item : mList) {
            try {
                // With no tab selected the whole scan stops without changing anything.
                if (mSelectedTop == null) {
                    return;
                }
                User user = item.getConsumer();
                if (data.userid.equals(user.id)) {
                    user.is_follow = data.isfollow;
                    rankListViewHelper.refreshData();
                    break;
                }
            } catch (Exception e) {
                // A row that throws, for example one with a null consumer, is skipped and the scan
                // goes on.
                continue;
            }
        }
    }
}

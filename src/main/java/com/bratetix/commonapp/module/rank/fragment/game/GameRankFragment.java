/*
 * Shows a ranking of users for one selected game over a selected period (day, week, month or
 * total), in a pull-to-refresh list. It registers on the EventBus in onCreate and asks
 * GameListLoader for the games. The resulting RankGameListData event selects the first game and
 * triggers the first refresh. Each refresh resets the page and asks RankManager for the matching
 * game/period ranking; the GameRankData reply is passed with the shared mList to
 * RankListHelper.applyPageData. The two popups change the period or game, scroll to the top and
 * refresh, while FollowUserData events patch the follow flag of a listed user in place.
 */
package com.bratetix.commonapp.module.rank.fragment.game;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.game.GameListLoader;
import com.bratetix.commonapp.module.game.RankGameListData;
import com.bratetix.commonapp.module.rank.RankListHelper;
import com.bratetix.commonapp.module.rank.RankManager;
import com.bratetix.commonapp.module.rank.data.GameRankData;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.pojo.game.GameItem;
import com.bratetix.commonapp.pojo.rank.list.RankItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.widget.rank.GamePopup;
import com.bratetix.commonapp.widget.rank.RankPeriodPopup;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.CollectionUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 按游戏分类的排行榜
 */
public class GameRankFragment extends BaseFragment {

    private LinearLayout typeLL;
    private TextView tv_type;
    private LinearLayout tagLL;
    private TextView tv_tag;
    private PullLayout pullView;
    private MyRecyclerView rv_list;

    private ArrayList<GameItem> mTags;
    private GameItem mSelectedTag;

    /**
     * Period codes held in currentTag, which starts at DAY; queryRankList picks the RankManager
     * loader from this value.
     */
    private final int DAY = 0;
    private final int WEEK = 1;
    private final int MONTH = 2;
    private final int TOTAL = 3;
    private int currentTag = DAY;

    private ArrayList<RankItem> mList;
    private GameListLoader gameListHelper;
    private RankManager listHelper;
    private RankListHelper rankListViewHelper;

    private RankPeriodPopup mSendReceivePop;
    private GamePopup mTagListPop;

    /**
     * Every request asks for up to 100 items. refreshData is the only place that sets pageNo, and
     * it sets it back to STARTPAGE, so each request is for the first page.
     */
    private final int STARTPAGE = 0;
    private final int pageNum = 100;
    private int pageNo = STARTPAGE;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_gamerank);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration lasts from onCreate to onDestroy, which is longer than the view, so event
        // handlers can run after onDestroyView has cleared the helpers.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Only the game list is requested here; the first ranking request is made from
        // onGamesResult once games arrive.
        queryGames();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        tv_type = findViewById(R.id.tv_type);
        tv_tag = findViewById(R.id.tv_tag);
        tagLL = findViewById(R.id.tagLL);
        typeLL = findViewById(R.id.typeLL);
        pullView = findViewById(R.id.pullView);
        rv_list = findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        pullView.setPullableView(rv_list);
        // Only the header pull is enabled, and its onRefresh reloads the first page.
        pullView.setCanPullFoot(false);
        pullView.setDelayDist(150);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        typeLL.setOnClickListener(this);
        tagLL.setOnClickListener(this);
        pullView.setPullListener(new PullLayout.PullListener() {

            @Override
            public void onRefresh(PullLayout pullLayout) {
                refreshData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.typeLL:
                showSendReceivePop();
                break;
            case R.id.tagLL:
                showTagListPop();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // The helpers go with the view; queryGames, queryRankList and initList recreate them
        // lazily when they are next needed.
        if (gameListHelper != null) {
            gameListHelper = null;
        }
        if (listHelper != null) {
            listHelper = null;
        }

        if (rankListViewHelper != null) {
            // Drops the background bitmap before the helper is discarded.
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

    private void queryGames() {
        if (gameListHelper == null) {
            gameListHelper = new GameListLoader(getActivity().getApplication());
        }
        gameListHelper.load();
    }

    /**
     * Each new game list discards the game popup so that the next open rebuilds it from this list.
     * If the list is empty, mSelectedTag keeps its earlier value (null on the first load), and the
     * refresh then shows either that game or an empty page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGamesResult(RankGameListData result) {
        mTags = result.list;
        mTagListPop = null;
        if (!CollectionUtil.isEmpty(mTags)) {
            mSelectedTag = mTags.get(0);
            tv_tag.setText(mSelectedTag.name);
        }

        refreshData();
    }

    private void showSendReceivePop() {
        if (mSendReceivePop == null) {
            mSendReceivePop = new RankPeriodPopup(getActivity());
            mSendReceivePop.setOnPeriodSelectedListener(new RankPeriodPopup.OnPeriodSelectedListener() {
                @Override
                public void onPeriodSelected(int index, String text) {
                    // Popup index 0, 1 and 2 map to DAY, WEEK and MONTH; any other index falls
                    // through to TOTAL.
                    if (index == 0) {
                        currentTag = DAY;
                    } else if (index == 1) {
                        currentTag = WEEK;
                    } else if (index == 2) {
                        currentTag = MONTH;
                    } else {
                        currentTag = TOTAL;
                    }
                    tv_type.setText(text);
                    scrollToTop();
                    refreshData();
                }
            });
        }
        mSendReceivePop.showAsDropDown(tv_type);
    }

    private void showTagListPop() {
        if (mTagListPop == null) {
            mTagListPop = new GamePopup(getActivity());
            // The popup is built on the first open after each game list and keeps that list. The
            // index is looked up in the current mTags.
            mTagListPop.setGames(mTags);
            mTagListPop.setOnGameSelectedListener(new GamePopup.OnGameSelectedListener() {
                @Override
                public void onGameSelected(int index) {
                    // The popup index is resolved against mTags at tap time, not against a stored
                    // copy.
                    mSelectedTag = mTags.get(index);
                    tv_tag.setText(mSelectedTag.name);
                    scrollToTop();
                    refreshData();
                }
            });
        }
        // Anchored under tv_type, the same anchor as the period popup.
        mTagListPop.showAsDropDown(tv_type);
    }

    private void refreshData() {
        pageNo = STARTPAGE;
        queryRankList();
    }

    private void queryRankList() {
        // initList runs before the null check so that noData has a helper and a list to apply an
        // empty page to.
        initList();
        if (listHelper == null) {
            listHelper = new RankManager(getActivity().getApplication());
        }
        // With no game selected, no request is sent; an empty page is applied instead.
        if (mSelectedTag == null) {
            noData();
            return;
        }
        if (currentTag == DAY) {
            listHelper.loadGameDay(pageNo, pageNum, mSelectedTag.gameid);
        } else if (currentTag == WEEK) {
            listHelper.loadGameWeek(pageNo, pageNum, mSelectedTag.gameid);
        } else if (currentTag == MONTH) {
            listHelper.loadGameMonth(pageNo, pageNum, mSelectedTag.gameid);
        } else if (currentTag == TOTAL) {
            listHelper.loadGameAll(pageNo, pageNum, mSelectedTag.gameid);
        }
    }

    /**
     * The same mList instance is handed to setRankList once and to every applyPageData call, so
     * helper and fragment share one list. The helper is built only once per view.
     */
    private void initList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (rankListViewHelper == null) {
            rankListViewHelper = new RankListHelper(getActivity());
            rankListViewHelper.setNowModule(6);
            rankListViewHelper.setRankMode(2);
            rankListViewHelper.setDesModule(1);
            rankListViewHelper.setRankList(mList);
            rankListViewHelper.setRecyclerView(rv_list);
            rankListViewHelper.initAdapters();
        }
    }

    private void noData() {
        // Applies a null page at STARTPAGE, the same call a real result uses but with no items.
        rankListViewHelper.applyPageData(pullView, mList, pageNo, pageNum, STARTPAGE, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRankListResult(GameRankData data) {
        // A reply can arrive after onDestroyView has nulled the helper; it is dropped then.
        if (rankListViewHelper == null) {
            return;
        }
        // The page is applied with the fragment's current pageNo, so STARTPAGE unless something
        // else changes it.
        rankListViewHelper.applyPageData(pullView, mList, pageNo, pageNum, STARTPAGE, data.list);
    }

    private void scrollToTop() {
        // Scrolling is skipped while the list is empty or the view is gone.
        if (!CollectionUtil.isEmpty(mList)) {
            if (rv_list != null) {
                rv_list.stopScroll();
                rv_list.scrollToPosition(0);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData data) {
        // Finds the first listed user whose id equals the event's user id, sets its follow flag
        // and redraws. An item that throws, for example one with no consumer, is skipped and the
        // search continues.
        if (CollectionUtil.isEmpty(mList)) {
            return;
        }
        for (RankItem item : mList) {
            try {
                // Stops without changes when no game is selected.
                if (mSelectedTag == null) {
                    return;
                }

                User user = item.getConsumer();
                if (data.userid.equals(user.id)) {
                    user.is_follow = data.isfollow;
                    rankListViewHelper.refreshData();
                    break;
                }
            } catch (Exception e) {
                continue;
            }
        }
    }
}

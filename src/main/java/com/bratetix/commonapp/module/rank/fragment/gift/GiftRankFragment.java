/*
 * Shows a ranking for one selected gift, either of receivers (ZHUBO) or of senders (TUHAO), in a
 * pull-to-refresh list. It registers on the EventBus in onCreate and asks TagListHelper for the
 * rankable gifts. The resulting RankGiftsStatus event selects the first gift and triggers the
 * first refresh. Each refresh resets the page, sets the helper's rank mode for the chosen type and
 * asks RankManager for receiver or sender data; the GiftRankData reply is applied to the shared
 * mList. The popups change type or gift, and FollowUserData events patch a listed user's follow
 * flag.
 */
package com.bratetix.commonapp.module.rank.fragment.gift;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.rank.RankListHelper;
import com.bratetix.commonapp.module.rank.RankManager;
import com.bratetix.commonapp.module.rank.data.GiftRankData;
import com.bratetix.commonapp.module.taglist.TagListHelper;
import com.bratetix.commonapp.module.taglist.rank.RankGiftsStatus;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.pojo.rank.list.RankItem;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.widget.rank.GiftPopup;
import com.bratetix.commonapp.widget.rank.RankTypePopup;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.CollectionUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 按礼物分类的排行榜
 */
public class GiftRankFragment extends BaseFragment {

    private LinearLayout typeLL;
    private TextView tv_type;
    private LinearLayout tagLL;
    private TextView tv_tag;
    private PullLayout pullView;
    private MyRecyclerView rv_list;

    private ArrayList<TagItem> mTags;
    private TagItem mSelectedTag;

    /**
     * Rank type codes held in currentTag: ZHUBO selects the receiver ranking, TUHAO the sender
     * ranking.
     */
    private final int ZHUBO = 0;
    private final int TUHAO = 1;
    private int currentTag = ZHUBO;

    private ArrayList<RankItem> mList;
    /**
     * Holds the TagListHelper that loads the gift list, despite its field name.
     */
    private TagListHelper gameListHelper;
    private RankManager listHelper;
    private RankListHelper rankListViewHelper;

    private RankTypePopup mSendReceivePop;
    private GiftPopup mTagListPop;

    private final int STARTPAGE = 0;
    /**
     * Up to 100 items per request. refreshData is the only place that sets pageNo, always back to
     * STARTPAGE.
     */
    private final int pageNum = 100;
    private int pageNo = STARTPAGE;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_giftrank);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The first ranking request is made from onGamesResult after the gifts arrive, not here.
        queryGifts();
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
        // Helpers are dropped with the view and lazily recreated by queryGifts, queryRankList and
        // initList.
        if (gameListHelper != null) {
            gameListHelper = null;
        }
        if (listHelper != null) {
            listHelper = null;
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

    private void queryGifts() {
        if (gameListHelper == null) {
            gameListHelper = new TagListHelper(getActivity().getApplication());
        }
        gameListHelper.loadRankGifts();
    }

    /**
     * Each new gift list discards the gift popup so it is rebuilt from this list. An empty list
     * keeps the earlier mSelectedTag, or null on the first load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGamesResult(RankGiftsStatus result) {
        mTags = result.tags;
        mTagListPop = null;
        if (!CollectionUtil.isEmpty(mTags)) {
            mSelectedTag = mTags.get(0);
            tv_tag.setText(mSelectedTag.gift_name);
        }

        refreshData();
    }

    private void showSendReceivePop() {
        if (mSendReceivePop == null) {
            mSendReceivePop = new RankTypePopup(getActivity());
            mSendReceivePop.setOnRankTypeSelectedListener(new RankTypePopup.OnRankTypeSelectedListener() {
                @Override
                public void onRankTypeSelected(int index, String text) {
                    // Index 0 selects ZHUBO (0); any other index selects TUHAO (1).
                    if (index == 0) {
                        currentTag = 0;
                    } else {
                        currentTag = 1;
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
            mTagListPop = new GiftPopup(getActivity());
            // The popup is built on the first open after each gift list and keeps that list.
            mTagListPop.setGifts(mTags);
            mTagListPop.setOnGiftSelectedListener(new GiftPopup.OnGiftSelectedListener() {
                @Override
                public void onGiftSelected(int index) {
                    // The index is read from mTags as it is when tapped.
                    mSelectedTag = mTags.get(index);
                    tv_tag.setText(mSelectedTag.gift_name);
                    scrollToTop();
                    refreshData();
                }
            });
        }
        mTagListPop.showAsDropDown(tv_type);
    }

    private void refreshData() {
        pageNo = STARTPAGE;
        queryRankList();
    }

    private void queryRankList() {
        // initList comes first so that noData can apply an empty page.
        initList();
        if (listHelper == null) {
            listHelper = new RankManager(getActivity().getApplication());
        }
        if (mSelectedTag == null) {
            noData();
            return;
        }
        // The rank mode is set before each request: 0 for receivers and 1 for senders, replacing
        // the 2 set in initList. On the no-gift path the mode stays at its last value.
        if (currentTag == ZHUBO) {
            rankListViewHelper.setRankMode(0);
            listHelper.loadGiftReceiver(pageNo, pageNum, mSelectedTag.gift_id);
        } else if (currentTag == TUHAO) {
            rankListViewHelper.setRankMode(1);
            listHelper.loadGiftSender(pageNo, pageNum, mSelectedTag.gift_id);
        }
    }

    private void initList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (rankListViewHelper == null) {
            // Built once per view; the same mList is shared with every applyPageData call.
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
        // An empty page at STARTPAGE, used when no gift is selected.
        rankListViewHelper.applyPageData(pullView, mList, pageNo, pageNum, STARTPAGE, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRankListResult(GiftRankData data) {
        // Replies after onDestroyView find no helper and are ignored, because registration lasts
        // until onDestroy.
        if (rankListViewHelper == null) {
            return;
        }
        rankListViewHelper.applyPageData(pullView, mList, pageNo, pageNum, STARTPAGE, data.list);
    }

    private void scrollToTop() {
        // No scroll when the list is empty or the view is gone.
        if (!CollectionUtil.isEmpty(mList)) {
            if (rv_list != null) {
                rv_list.stopScroll();
                rv_list.scrollToPosition(0);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData data) {
        // Updates the first user whose id matches the event, then redraws. Items that throw are
        // skipped, and nothing changes if no gift is selected.
        if (CollectionUtil.isEmpty(mList)) {
            return;
        }
        for (RankItem item : mList) {
            try {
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

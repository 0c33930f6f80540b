/*
 * Lists the entries that FriendDataLoader.loadFriends returns for the user id held in UserCache,
 * in a pull-to-refresh list with pages of 1000. A first load starts in afterOnCreate, a pull from
 * the top restarts at page 0, and load-more asks FriendDataLoader.pageCount for the next page
 * number from the held list and page size. Each answer arrives as a FriendListData event on the
 * main thread and is handed, with mFriendList and the request's page number, to
 * FriendListViewHelper. The fragment stays registered on EventBus from onCreate to onDestroy, so
 * results can arrive at any point in that span.
 */
package com.bratetix.commonapp.module.message.fragment.friend;

import android.os.Bundle;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.user.friend.FriendDataLoader;
import com.bratetix.commonapp.module.user.friend.FriendListViewHelper;
import com.bratetix.commonapp.module.user.friend.friend.FriendListData;
import com.bratetix.commonapp.pojo.user.friend.FanFavItem;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 好友
 */
public class FriendListFragment extends BaseFragment {


    private final int STARTPAGE = 0;
    /**
     * Page size sent with every request and also given to pageCount and handlePullResult.
     */
    private final int pageNum = 1000;
    /**
     * Page of the latest request; the result handler reads it, so it must still describe the
     * request being answered.
     */
    private int pageFriendNo = 0;
    private FriendDataLoader friendHelper;
    private LoadMoreListener listLoadFriendMoreListener;
    private ArrayList<FanFavItem> mFriendList;
    private PullLayout pullView;
    private MyRecyclerView rv_list;
    private FriendListViewHelper friendListViewHelper;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_msg_friend_list);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        queryFriendList();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
        pullView = (PullLayout) findViewById(R.id.pullView);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        pullView.setPullableView(rv_list);
        // Foot pulling is off here; load-more is also wired through the LoadMoreListener handed to
        // the helper.
        pullView.setCanPullFoot(false);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout pullLayout) {
                refreshFriendData();
            }

            @Override
            public void onLoadMore(PullLayout pullLayout) {
                loadmoreFriendData();
            }
        });
    }

    @Override
    public void onDestroyView() {
        if (friendHelper != null) {
            friendHelper = null;
        }
        if (friendListViewHelper != null) {
            friendListViewHelper = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void refreshFriendData() {
        // A refresh always restarts from the first page.
        pageFriendNo = STARTPAGE;
        queryFriendList();
    }

    private void loadmoreFriendData() {
        if (friendHelper == null) {
            return;
        }
        pageFriendNo = FriendDataLoader.pageCount(mFriendList, pageNum);
        queryFriendList();
    }

    private void queryFriendList() {
        // Does nothing until the views are bound, so the afterOnCreate load is skipped if it runs
        // before onFindView.
        if (rv_list == null) {
            return;
        }
        initFriendList();
        if (friendHelper == null) {
            friendHelper = new FriendDataLoader(getActivity().getApplication());
        }
        UserCache instance = UserCache.getInstance();
        // The request is made for the user id of the cached user.
        UserCache cache = instance.getCache();

        friendHelper.loadFriends(pageFriendNo, pageNum, cache.userid);
    }

    private void initFriendList() {
        if (rv_list == null) {//view还未初始化
            return;
        }

        if (mFriendList == null) {
            mFriendList = new ArrayList<>();
        }
        if (friendListViewHelper == null) {
            friendListViewHelper = new FriendListViewHelper(getActivity());
            friendListViewHelper.setNowModule(21);
            friendListViewHelper.setFanFavList(mFriendList);
            friendListViewHelper.setRecyclerView(rv_list);
            friendListViewHelper.setLoadMoreListener(newLoadFriendMoreListener());
            friendListViewHelper.initAdapters();
        }
    }

    private LoadMoreListener newLoadFriendMoreListener() {
        // One listener instance is built and reused on every call.
        if (listLoadFriendMoreListener == null) {
            listLoadFriendMoreListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadmoreFriendData();
                }
            };
        }
        return listLoadFriendMoreListener;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendListResult(FriendListData result) {
        if (pullView == null)
            return;
        // Results that arrive while the fragment is not active are dropped, not stored for later.
        if (isActive == false) {
            return;
        }
        // A start index of 0 is passed, together with the page number of the request and the
        // received items.
        int firstEndIndex = 0;
        friendListViewHelper.handlePullResult(pullView, mFriendList, pageFriendNo, pageNum, firstEndIndex, result.list);
    }
}

/*
 * Shows a paged list of FanFavItem rows for the user id the fragment was created with, in a
 * RecyclerView wrapped by a PullLayout. A refresh resets pageNo to STARTPAGE, and a load-more
 * takes the next page from FriendDataLoader.pageCount. Both then go through queryUserList, which
 * lazily builds the shared row list, the view helper and the loader before calling loadFans.
 * FanListData events posted on the default EventBus are handed, on the main thread, to the view
 * helper with the shared list and the paging values. FollowUserData events change the follow flag
 * of a matching row in place.
 */
package com.bratetix.commonapp.module.user.friend.fragment.fan;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.module.user.friend.FriendDataLoader;
import com.bratetix.commonapp.module.user.friend.FriendListViewHelper;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.friend.FanFavItem;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.CollectionUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The one-argument constructor trips Android lint's ValidFragment check; the empty constructor
 * stays for system re-creation, after which onGetBundle restores the id.
 */
@SuppressLint("ValidFragment")
public class FanListFragment extends BaseFragment {

    private PullLayout pullView;
    private MyRecyclerView rv_list;
    private FriendDataLoader listHelper;
    private FriendListViewHelper userListViewHelper;
    /**
     * Pages are counted from 0, and pageNum is passed as the size of every request.
     */
    private final int STARTPAGE = 0;
    private final int pageNum = 100;
    private int pageNo = STARTPAGE;
    /**
     * Created once in initList and kept across onDestroyView; the same object goes to
     * setFanFavList and handlePullResult, and onFollowUser edits its rows in place.
     */
    private ArrayList<FanFavItem> mUserList;
    private LoadMoreListener listLoadMoreListener;
    private String mUserid;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_friend_list);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering here and unregistering in onDestroy gives one registration per fragment
        // lifetime; EventBus throws if the same object registers twice.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    public FanListFragment() {
    }

    /**
     * The user id is kept in the arguments too, so a recreated fragment still has it.
     */
    public FanListFragment(String mUserid) {
        this.mUserid = mUserid;
        Bundle b = new Bundle();
        b.putString("USERID", mUserid);
        setArguments(b);
    }

    @Override
    protected void onGetBundle(Bundle b) {
        super.onGetBundle(b);
        // This key must match the one the constructor writes; if it is absent, getString returns
        // null and mUserid becomes null.
        mUserid = b.getString("USERID");
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        refreshData();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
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
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout pullLayout) {
                refreshData();
            }

            @Override
            public void onLoadMore(PullLayout pullLayout) {
                loadmoreData();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // With both helpers cleared, loadmoreData does nothing, and the next queryUserList builds
        // a fresh view helper bound to the current rv_list while keeping the old rows.
        if (listHelper != null) {
            listHelper = null;
        }
        if (userListViewHelper != null) {
            userListViewHelper = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void refreshData() {
        // onUserResult later passes both this pageNo and STARTPAGE to the view helper.
        pageNo = STARTPAGE;
        queryUserList();
    }

    private void loadmoreData() {
        // listHelper is null before the first query and after onDestroyView, so a load-more in
        // those states is ignored.
        if (listHelper == null) {
            return;
        }
        // The next page index is derived from the rows already held, using the same page size as
        // the requests.
        pageNo = FriendDataLoader.pageCount(mUserList, pageNum);
        queryUserList();
    }

    private void queryUserList() {
        initList();
        if (listHelper == null) {
            listHelper = new FriendDataLoader(getActivity().getApplication());
        }
        listHelper.loadFans(pageNo, pageNum, mUserid);
    }


    /**
     * Builds the list and the view helper only when they are missing, and wires the helper to the
     * list, the RecyclerView and the shared listener before initAdapters runs.
     */
    private void initList() {
        if (mUserList == null) {
            mUserList = new ArrayList<>();
        }
        if (userListViewHelper == null) {
            userListViewHelper = new FriendListViewHelper(getActivity());
            userListViewHelper.setNowModule(14);
            userListViewHelper.setFanFavList(mUserList);
            userListViewHelper.setRecyclerView(rv_list);
            userListViewHelper.setLoadMoreListener(newLoadMoreListener());
            userListViewHelper.initAdapters();
        }
    }

    private LoadMoreListener newLoadMoreListener() {
        // Created once and returned on every call, so a helper rebuilt after onDestroyView reuses
        // the same listener.
        if (listLoadMoreListener == null) {
            listLoadMoreListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadmoreData();
                }
            };
        }
        return listLoadMoreListener;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserResult(FanListData data) {
        if (!isActive) {
            return;
        }
        // pageNo is read when the event arrives, so it holds the page of the most recent request;
        // right after a refresh it is STARTPAGE, 0.
        userListViewHelper.handlePullResult(pullView, mUserList, pageNo, pageNum, STARTPAGE, data.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData data) {
        if (CollectionUtil.isEmpty(mUserList)) {
            return;
        }
        for (FanFavItem item : mUserList) {
            // An item whose getUser() returns null throws on user.id; the catch moves on to the
            // next item instead of ending the loop.
            try {
                User user = item.getUser();
                if (data.userid.equals(user.id)) {
                    user.is_follow = data.isfollow;
                    userListViewHelper.refreshView();
                    // Only the first row with that id changes, so a later duplicate of the same
                    // user keeps its old flag.
                    break;
                }
            } catch (Exception e) {
                // skip items that cannot be matched
            }
        }
    }

}

/*
 * Shows user search results for a keyword in a pull-to-refresh list and keeps each shown user's
 * follow flag current. A new key or a first view triggers refreshData, which resets the page and
 * calls queryUserList. That method lazily builds the SearchController, bound to the shared
 * mUserList and rv_list, and the UserListHelper, then counts the request and asks for one page.
 * Results arrive as KeySearchUsers events on the main thread, and only the reply that brings the
 * pending count to zero reaches the controller. FollowUserData events patch the matching user's
 * follow flag in place.
 */
package com.bratetix.commonapp.module.search.fragment;

import android.os.Bundle;
import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.search.SearchController;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.module.userlist.UserListHelper;
import com.bratetix.commonapp.module.userlist.search.KeySearchUsers;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.CollectionUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserListFragment extends BaseFragment {

    private PullLayout pullView;
    private MyRecyclerView rv_list;

    private ArrayList<User> mUserList;
    private SearchController userListViewHelper;
    private UserListHelper listHelper;
    private String searchKey;
    // Number of searches still waiting for a result; only the last one updates the list
    private int searchCount = 0;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_searchuser_userlist);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration comes before super.onCreate and is undone only in onDestroy, so events keep
        // arriving while the view is destroyed; onSearchResult guards against that with its null
        // check on the controller.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // setSearchKey skips the search while rv_list is still null, so a key given before the
        // views exist is searched here; an empty key searches nothing.
        if (!StringUtil.isEmpty(searchKey)) {
            refreshData();
        }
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
        // With the foot pull turned off, further pages are normally requested through the
        // adapter's LoadMoreListener rather than by pulling the footer.
        pullView.setCanPullFoot(false);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                refreshData();
            }

            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                loadmoreData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }


    @Override
    public void onResumed() {
        super.onResumed();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The controller holds rv_list, so it is dropped with the view; mUserList survives, and
        // the next query rebuilds both helpers around it.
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

    private LoadMoreListener listLoadMoreListener;

    /**
     * Pages are numbered from 0, and each request asks for 100 users.
     */
    private final int STARTPAGE = 0;
    private final int pageNum = 100;

    private int pageNo = STARTPAGE;


    private void refreshData() {
        pageNo = STARTPAGE;
        queryUserList();
    }

    private void loadmoreData() {
        // A null listHelper means no query has run since the view was built, so there is no page
        // to continue from.
        if (listHelper == null) {
            return;
        }
        // UserListHelper derives the next page from the users already loaded and the page size.
        pageNo = UserListHelper.getNextPage(mUserList, pageNum);

        queryUserList();
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
        // Before onFindView, rv_list is null and afterOnCreate runs the search instead.
        if (rv_list != null) {
            refreshData();
        }
    }

    private void queryUserList() {
        initList();

        if (listHelper == null) {
            listHelper = new UserListHelper(getActivity().getApplication());
        }
        // The counter goes up before each request, so the user can type two keys quickly: the
        // first reply drops it from 2 to 1 and is ignored, and the second drops it to 0 and is
        // shown.
        searchCount++;
        listHelper.searchUsers(pageNo, pageNum, searchKey);
    }

    private void initList() {
        if (mUserList == null) {
            mUserList = new ArrayList<User>();
        }
        if (userListViewHelper == null) {
            userListViewHelper = new SearchController(getActivity());
            userListViewHelper.setNowModule(5);
            userListViewHelper.setUsers(mUserList);
            userListViewHelper.setRecyclerView(rv_list);
            userListViewHelper.setLoadMoreListener(newLoadMoreListener());
            userListViewHelper.initAdapters();
        }

    }

    private LoadMoreListener newLoadMoreListener() {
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
    public void onSearchResult(KeySearchUsers data) {
        searchCount--;
        if (searchCount > 0 || userListViewHelper == null) {
            return;
        }
        // pageNo holds the value set by the most recent query, and STARTPAGE is passed as well, so
        // the controller can compare the two.
        userListViewHelper.onPageLoaded(pullView, mUserList, pageNo, pageNum, STARTPAGE, data.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData data) {
        if (CollectionUtil.isEmpty(mUserList)) {
            return;
        }
        // The scan stops at the first user whose id matches. Any exception, for example from a
        // null id or from a controller already cleared in onDestroyView, is caught, and the loop
        // moves on to the next user.
        for (User u : mUserList) {
            try {
                if (data.userid.equals(u.id)) {
                    u.is_follow = data.isfollow;
                    userListViewHelper.refreshData();
                    break;
                }
            } catch (Exception e) {

            }
        }
    }

}

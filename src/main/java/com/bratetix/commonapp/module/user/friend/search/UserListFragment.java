/*
 * Runs a paged user search for the key given to setSearchKey and shows the matching User rows
 * through a SearchController bound to a PullLayout-wrapped RecyclerView. Every request passes
 * through queryUserList, which lazily builds the shared list, the controller and a UserListHelper,
 * increments searchCount and calls searchUsers. KeySearchUsers events arrive on the main thread
 * and decrement the count. Only an event that leaves the count at zero or below reaches the
 * controller, so replies to searches that were overtaken are dropped. FollowUserData events update
 * the follow flag of a matching user in place.
 */
package com.bratetix.commonapp.module.user.friend.search;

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
    private UserListHelper listHelper;
    private SearchController userListViewHelper;
    /**
     * Number of searches sent whose KeySearchUsers reply has not arrived yet; the counting relies
     * on exactly one event per request.
     */
    private int searchCount = 0;
    private final int STARTPAGE = 0;
    private final int pageNum = 100;
    private int pageNo = STARTPAGE;
    /**
     * Created once and shared with the controller through setUsers; onFollowUser edits its User
     * objects directly.
     */
    private ArrayList<User> mUserList;
    private LoadMoreListener listLoadMoreListener;
    private String searchKey;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_searchuser_friendlist);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // With no key yet, nothing is searched here; setSearchKey starts the search once a key is
        // given.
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
        // With foot pulls off, loadmoreData can also be reached through the LoadMoreListener that
        // the controller receives in initList.
        pullView.setCanPullFoot(false);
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
        // Clearing both makes loadmoreData a no-op and makes the next query build a new controller
        // for the current rv_list; onSearchResult also returns early while the controller is null.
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
        pageNo = STARTPAGE;
        queryUserList();
    }

    private void loadmoreData() {
        // Before the first search and after onDestroyView there is no helper, so a load-more is
        // ignored.
        if (listHelper == null) {
            return;
        }
        // The next page is derived by UserListHelper.getNextPage from the users already shown and
        // the page size.
        pageNo = UserListHelper.getNextPage(mUserList, pageNum);
        queryUserList();
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
        // rv_list is set only once onFindView has run, so a key given earlier is just stored for
        // afterOnCreate. A key given later, even an empty one, starts a search at once.
        if (rv_list != null) {
            refreshData();
        }
    }

    private void queryUserList() {
        initList();
        if (listHelper == null) {
            listHelper = new UserListHelper(getActivity().getApplication());
        }
        // Counted before the request goes out. Example: two quick searches raise the count to 2;
        // the first reply lowers it to 1 and is ignored, and the second lowers it to 0 and is
        // shown.
        searchCount++;
        listHelper.searchUsers(pageNo, pageNum, searchKey);
    }


    /**
     * Builds the list and the controller only when missing, and gives the controller the list, the
     * RecyclerView and the shared load-more listener before initAdapters.
     */
    private void initList() {
        if (mUserList == null) {
            mUserList = new ArrayList<>();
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
        // Only one listener is ever built, so a controller rebuilt after onDestroyView receives
        // the same instance.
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
        // only the result of the latest pending search is shown
        searchCount--;
        if (searchCount > 0) {
            return;
        }
        // No isActive check here, unlike the friend lists; once the count reaches zero only a
        // released controller stops it.
        if (userListViewHelper == null) {
            return;
        }
        // pageNo is the page of the latest request, and STARTPAGE goes along so the controller can
        // compare the two.
        userListViewHelper.onPageLoaded(pullView, mUserList, pageNo, pageNum, STARTPAGE, data.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData data) {
        // No users loaded means nothing to update.
        if (CollectionUtil.isEmpty(mUserList)) {
            return;
        }
        for (User user : mUserList) {
            try {
                // The catch lets the loop continue past a user that cannot be compared.
                if (data.userid.equals(user.id)) {
                    user.is_follow = data.isfollow;
                    // This calls the controller's refreshData, not the fragment's private one,
                    // which would restart the search from STARTPAGE; the break then limits the
                    // change to the first user with that id.
                    userListViewHelper.refreshData();
                    break;
                }
            } catch (Exception e) {
                // skip users that cannot be matched
            }
        }
    }

}

/*
 * Shows a paged list of users matching search parameters passed in the launching intent, and
 * finishes at once if none arrived. Pull-to-refresh and load-more both lead to queryUserList. It
 * creates the list controller and the search helper on first use, then asks the helper for one
 * page. Results come back as a ParamSearchUsers event on the main thread and go to the controller
 * along with the current page number. Follow-state changes arrive over EventBus too and update the
 * matching user in place; registration in onCreate is balanced by unregistration in onDestroy.
 */
package com.bratetix.commonapp.module.search.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.search.SearchController;
import com.bratetix.commonapp.module.search.SearchParams;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.module.userlist.UserListHelper;
import com.bratetix.commonapp.module.userlist.search.ParamSearchUsers;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.CollectionUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchResultActivity extends BaseTitleActivity {
    private PullLayout pullView;
    private MyRecyclerView rv_list;
    private SearchController userListViewHelper;

    private UserListHelper listHelper;
    private ImageView iv_back;

    /**
     * First page index, passed to onPageLoaded; it equals the value refreshData resets pageNo to.
     */
    private final int STARTPAGE = 0;
    /**
     * Page size requested on every query, also used to work out the next page on load-more.
     */
    private final int pageNum = 100;
    private int pageNo = 0;

    private SearchParams searchParams;
    private ArrayList<User> mUserList;

    private LoadMoreListener listLoadMoreListener;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_searchresult);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // EventBus holds this activity as a subscriber until the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // The key must match the extra written by SearchUserActivity.toResultActivity; if the
        // extra is missing, this stays null and afterOnCreate closes the screen.
        searchParams = (SearchParams) intent.getSerializableExtra("SEARCHKEY");
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Without parameters no query is made; the activity finishes before refreshData can run.
        if (searchParams == null) {
            finish();
            return;
        }
        refreshData();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = findViewById(R.id.iv_back);
        pullView = findViewById(R.id.pullView);
        rv_list = findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        pullView.setPullableView(rv_list);
        // Footer pull is turned off, so loading more pages depends on the adapter's
        // LoadMoreListener rather than a pull gesture.
        pullView.setCanPullFoot(false);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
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
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (listHelper != null) {
            listHelper = null;
        }
        if (userListViewHelper != null) {
            userListViewHelper = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void refreshData() {
        // A refresh always starts over at page 0, which equals STARTPAGE when the result reaches
        // onPageLoaded.
        pageNo = 0;
        queryUserList();
    }

    private void loadmoreData() {
        // A load-more request that comes before any query has created listHelper is ignored.
        if (listHelper == null) {
            return;
        }
        // The next page number is derived from the users already loaded and the page size of 100.
        pageNo = UserListHelper.getNextPage(mUserList, pageNum);
        queryUserList();
    }

    private void queryUserList() {
        // initList runs before the request so the controller exists by the time the result event
        // arrives; listHelper is built once and reused for every later page.
        initList();
        if (listHelper == null) {
            listHelper = new UserListHelper(getApplication());
        }
        listHelper.searchUsers(pageNo, pageNum, searchParams);
    }

    private void initList() {
        if (mUserList == null) {
            mUserList = new ArrayList<>();
        }
        if (userListViewHelper == null) {
            userListViewHelper = new SearchController(SearchResultActivity.this);
            userListViewHelper.setNowModule(5);
            // The controller receives this same list instance, so in-place changes made in
            // onFollowUser show up after its refreshData call.
            userListViewHelper.setUsers(mUserList);
            userListViewHelper.setRecyclerView(rv_list);
            userListViewHelper.setLoadMoreListener(newLoadMoreListener());
            userListViewHelper.initAdapters();
        }
    }

    /**
     * The listener is created on the first call and cached, so every call returns the same
     * instance.
     */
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
    public void onSearchResult(ParamSearchUsers event) {
        // Uses the pageNo field as it stands when the event arrives, that is, the value set by the
        // most recent query.
        userListViewHelper.onPageLoaded(pullView, mUserList, pageNo, pageNum, STARTPAGE, event.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData data) {
        // Nothing can match when no users are loaded.
        if (CollectionUtil.isEmpty(mUserList)) {
            return;
        }
        User follow;
        // Only the first user whose id matches is updated before the list is redrawn; an exception
        // on an entry, such as a null userid, is swallowed and the loop moves to the next user.
        for (User user : mUserList) {
            try {
                if (data.userid.equals(user.id)) {
                    follow = user;
                    follow.is_follow = data.isfollow;
                    userListViewHelper.refreshData();
                    break;
                }
            } catch (Exception e) {

            }
        }
    }
}

/*
 * Shows one user's friend, fan or favorite list on a single pull-to-refresh screen. The
 * FRIENDINDEX extra picks the list: -1 for friends, 0 for fans, 1 for favorites. After creation,
 * refreshData resets the page, and queryUserList builds the shared list and view helper on first
 * use, then asks FriendDataLoader for the matching page. Results come back as EventBus events on
 * the main thread, and the view helper merges them into mUserList. Reaching the end of the list
 * calls loadmoreData through the load-more listener, and FollowUserData events update the follow
 * flag of one listed user.
 */
package com.bratetix.commonapp.module.personalfunc.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.module.user.friend.FriendDataLoader;
import com.bratetix.commonapp.module.user.friend.FriendListViewHelper;
import com.bratetix.commonapp.module.user.friend.fragment.fan.FanListData;
import com.bratetix.commonapp.module.user.friend.fragment.fav.FavListData;
import com.bratetix.commonapp.module.user.friend.friend.FriendListData;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.friend.FanFavItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.CollectionUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FriendListSingleActivity extends BaseTitleActivity {
    private TextView tv_title;
    private ImageView iv_back;
    private PullLayout pullView;
    private MyRecyclerView rv_list;
    private FriendDataLoader listHelper;
    private ArrayList<FanFavItem> mUserList;
    private FriendListViewHelper userListViewHelper;
    private LoadMoreListener listLoadMoreListener;
    /**
     * Selects the list type; a value other than -1, 0 or 1 leaves the title unset and loads
     * nothing.
     */
    private int mIndex = 0;
    private String mUserId;
    /**
     * First page number, passed to handlePullResult alongside the current pageNo.
     */
    private final int STARTPAGE = 0;
    /**
     * Page size; onInitViews overwrites it with 1000 for friends and 100 for fans or favorites.
     */
    private int pageNum = 1000;
    private int pageNo = 0;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_friendlist_single);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration comes before super.onCreate so the subscription exists before the base
        // activity's creation work runs.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mUserId = intent.getStringExtra("USERID");
        // A missing extra defaults to 0, which means the fans list.
        mIndex = intent.getIntExtra("FRIENDINDEX", 0);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        refreshData();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        pullView.setPullableView(rv_list);
        // Footer pulling is off; further pages come only through the load-more listener.
        pullView.setCanPullFoot(false);
        if (mIndex == -1) {
            tv_title.setText(getResources().getString(R.string.friend_activity_title));
            pageNum = 1000;
        } else if (mIndex == 0) {
            tv_title.setText(getResources().getString(R.string.friend_top_fan));
            pageNum = 100;
        } else if (mIndex == 1) {
            tv_title.setText(getResources().getString(R.string.friend_top_fav));
            pageNum = 100;
        }
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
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
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    private void refreshData() {
        // A refresh always restarts at STARTPAGE, whatever was loaded before.
        pageNo = STARTPAGE;
        queryUserList();
    }

    private void loadmoreData() {
        // Load-more before the first query has created the loader does nothing.
        if (listHelper == null) {
            return;
        }
        // The next page is derived by pageCount from how many items are already held and the page
        // size.
        pageNo = FriendDataLoader.pageCount(mUserList, pageNum);
        queryUserList();
    }

    private void queryUserList() {
        // initList must run first so mUserList and the view helper exist before any result event
        // arrives.
        initList();
        if (listHelper == null) {
            listHelper = new FriendDataLoader(getApplication());
        }
        if (mIndex == -1) {
            listHelper.loadFriends(pageNo, pageNum, mUserId);
        } else if (mIndex == 0) {
            listHelper.loadFans(pageNo, pageNum, mUserId);
        } else if (mIndex == 1) {
            listHelper.loadFavs(pageNo, pageNum, mUserId);
        }
    }

    private void initList() {
        if (mUserList == null) {
            mUserList = new ArrayList<>();
        }
        if (userListViewHelper == null) {
            // The helper is built once, so its module id is fixed by mIndex at the first query. It
            // holds the same mUserList instance that handlePullResult later fills.
            userListViewHelper = new FriendListViewHelper(this);
            // module id of the list type, as expected by the view helper
            if (mIndex == -1) {
                userListViewHelper.setNowModule(34);
            } else if (mIndex == 0) {
                userListViewHelper.setNowModule(14);
            } else if (mIndex == 1) {
                userListViewHelper.setNowModule(30);
            }
            userListViewHelper.setFanFavList(mUserList);
            userListViewHelper.setRecyclerView(rv_list);
            userListViewHelper.setLoadMoreListener(newLoadMoreListener());
            userListViewHelper.initAdapters();
        }
    }

    private LoadMoreListener newLoadMoreListener() {
        // Cached so the helper always receives the same listener instance.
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

    /**
     * EventBus picks among the three overloads by event type, so each list kind reaches its own
     * handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserResult(FriendListData list) {
        // Results that arrive while the inherited isActive flag is false are dropped, not queued.
        if (!isActive) {
            return;
        }
        // pageNo is read at delivery time, so the response is handled against whatever page was
        // requested last.
        userListViewHelper.handlePullResult(pullView, mUserList, pageNo, pageNum, STARTPAGE, list.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserResult(FanListData list) {
        if (!isActive) {
            return;
        }
        userListViewHelper.handlePullResult(pullView, mUserList, pageNo, pageNum, STARTPAGE, list.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserResult(FavListData list) {
        if (!isActive) {
            return;
        }
        userListViewHelper.handlePullResult(pullView, mUserList, pageNo, pageNum, STARTPAGE, list.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData data) {
        // Nothing to update before any list has loaded.
        if (CollectionUtil.isEmpty(mUserList)) {
            return;
        }
        // Only the first item whose user id matches is updated, followed by one view refresh. An
        // item whose lookup throws, such as one with a null user, is skipped and the loop
        // continues.
        for (FanFavItem item : mUserList) {
            try {
                User u = item.getUser();
                if (!data.userid.equals(u.id)) {
                    continue;
                }
                u.is_follow = data.isfollow;
                userListViewHelper.refreshView();
                return;
            } catch (Exception e) {
            }
        }
    }

}

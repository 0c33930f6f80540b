/*
 * Shows the users returned by the blacklist list request in a pull-to-refresh list and keeps that
 * list in step with results delivered over EventBus. Refresh and load-more both go through
 * queryUserList, which lazily builds the shared user list, the view helper and the request object,
 * then asks BlackListRequest for one page. The page comes back as a BlackListData event, handled
 * on the main thread by onUserResult. mUserList is one list object shared with
 * BlackListViewHelper, which may append a null footer entry to it. Blacklist removal events delete
 * the matching entry locally.
 */
package com.bratetix.commonapp.module.userlist.black;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.user.black.BlackUserItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.CollectionUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BlackListActivity extends BaseTitleActivity {

    private ImageView iv_back;
    private PullLayout pullView;
    private MyRecyclerView rv_list;

    /**
     * Page indexes start at 0; a requested page equal to STARTPAGE tells handleLoadResult to clear
     * the list instead of appending to it.
     */
    private final int STARTPAGE = 0;
    /**
     * Number of users asked for per request; also the divisor used to tell whether the last page
     * was full and which page to request next.
     */
    private final int pageNum = 100;
    private int pageNo = STARTPAGE;

    private BlackListViewHelper userListViewHelper;
    private LoadMoreListener listLoadMoreListener;

    private ArrayList<BlackUserItem> mUserList;

    private BlackListRequest listHelper;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_blacklist);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration comes before super.onCreate, and onDestroy unregisters, so the subscription
        // spans the activity's whole life.
        EventBus.getDefault().register(this);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        refreshData();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        pullView.setPullableView(rv_list);
        // Footer pulling starts disabled; handleLoadResult switches it on or off after each page
        // arrives.
        pullView.setCanPullFoot(false);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout pullRefreshListView) { //刷新
                refreshData();
            }

            @Override
            public void onLoadMore(PullLayout pullRefreshListView) { //加载
                loadmoreData();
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
        if (userListViewHelper != null) {
            userListViewHelper = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void refreshData() {
        pageNo = STARTPAGE;
        queryUserList();
    }

    private void loadmoreData() {
        // No request object means no page has been requested yet, so there is nothing to continue.
        if (listHelper == null) {
            return;
        }
        // The next page index is the number of whole pages held, and a trailing null footer does
        // not change it: 100 users plus the footer is 101 entries, and 101 / 100 gives page 1.
        pageNo = BlackListRequest.getPageCount(mUserList, pageNum); //进入该方法，说明已经至少加载过一次，判断当前页数即可
        queryUserList();
    }


    private void queryUserList() {
        // initList runs first so the list and view helper exist before the result event reaches
        // onUserResult.
        initList();
        if (listHelper == null) {
            // Built with the application context rather than this activity, and reused for every
            // later page.
            listHelper = new BlackListRequest(getApplication());
        }
        listHelper.loadBlackList(pageNo, pageNum);
    }

    private void initList() {
        if (mUserList == null) {
            mUserList = new ArrayList<>();
        }
        // Created once. All setters must run before initAdapters, which copies their values into
        // the adapters.
        if (userListViewHelper == null) {
            userListViewHelper = new BlackListViewHelper(BlackListActivity.this);
            UserCache userCache = UserCache.getInstance().getCache();
            userListViewHelper.setRoomNumber(userCache.usernumber);
            // 16 goes to the adapters' setNowModule and also resets grid mode. It is separate from
            // the 100-per-request page size.
            userListViewHelper.setPageSize(16);
            // The same list object is handed over, so entries added or removed here are what the
            // adapters show.
            userListViewHelper.setUserList(mUserList);
            userListViewHelper.setRecyclerView(rv_list);
            userListViewHelper.setLoadMoreListener(newLoadMoreListener());
            userListViewHelper.initAdapters();
        }
    }

    private LoadMoreListener newLoadMoreListener() {
        // Cached so the same listener is returned on each call. It and the PullLayout load-more
        // callback both route into loadmoreData.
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
    public void onUserResult(BlackListData data) {
        // Results are dropped while the activity is not active; isActive comes from the base
        // class.
        if(!isActive){
            return;
        }
        // pageNo is the page last requested, which decides whether the list is cleared or appended
        // to.
        userListViewHelper.handleLoadResult(pullView, mUserList, pageNo, pageNum, STARTPAGE, data.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserRemove(BlackUserRemoveData data) {
        if(CollectionUtil.isEmpty(mUserList)){
            return;
        }
        // Only type 3, the blacklist removals posted by removeBlackUser, apply here; ban (0) and
        // kick (1) removals are ignored.
        if(3 != data.type){
            return;
        }
        for (BlackUserItem item : mUserList){
            // The null footer entry makes item.user throw, and the empty catch skips it so the
            // loop moves on.
            try {
                if(item.user.id.equals(data.userid)){
                    // Breaking right after the remove keeps the for-each iterator from advancing
                    // over a modified list, which would throw ConcurrentModificationException.
                    mUserList.remove(item);
                    userListViewHelper.notifyDataChanged();
                    pullView.setCanPullFoot(false);
                    break;
                }
            }catch (Exception e){

            }
        }
    }


}

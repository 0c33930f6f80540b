/*
 * Shows a search box over a pull-to-refresh list of hot live items, and swaps a user search result
 * fragment into the frame when the user searches. Typing schedules a delayed message on
 * ActivityHandler, so a search fires only after the text has been still for keysearchDelay, while
 * the keyboard search action fires at once; clearing the text hides the results. The hot list is
 * requested through LiveListLoader with pageNo and pageNum. The reply arrives as a
 * SearchHotListStatus event on the main thread and is handed to HotListController together with
 * mList. Pull-to-refresh restarts at the first page, and load-more derives the next page from what
 * mList already holds.
 */
package com.bratetix.commonapp.module.search.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.hot.HotListController;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.module.search.fragment.UserListFragment;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonbase.fragmentswitch.FragmentSwitcher;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchUserWithHotActivity extends BaseTitleActivity {

    private ImageView iv_back;
    private TextView tv_back;
    private EditText et_search;
    private PullLayout pullView;
    private MyRecyclerView rv_list;
    /**
     * Debounce window in milliseconds (1 * 1000 = 1000 ms) between the last edit and the automatic
     * search.
     */
    private long keysearchDelay = 1 * 1000;

    /**
     * Created together with the activity; messages it receives reach the activity's handleMessage
     * only through the weak reference.
     */
    private SearchUserWithHotActivity.ActivityHandler mHandler = new SearchUserWithHotActivity.ActivityHandler(this);
    private FragmentSwitcher mFragmentManager;
    private UserListFragment mUserListFragment;

    /**
     * Holds the activity weakly and forwards each message to it; once the activity is no longer
     * reachable, messages are dropped without effect.
     */
    private class ActivityHandler extends Handler {
        private WeakReference<SearchUserWithHotActivity> activityRef;

        public ActivityHandler(SearchUserWithHotActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WeakReference<SearchUserWithHotActivity> ref = activityRef;
            if (ref != null) {
                SearchUserWithHotActivity activity = ref.get();
                if (activity != null) {
                    activity.handleMessage(msg);
                }
            }

        }
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_searchuser_withhot);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration comes before super.onCreate so onTagLiveResult is already subscribed before
        // any load the base create path may start; onDestroy unregisters.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The switcher must exist before the first search, because showSearchResult and
        // hideSearchResult both go through it; refreshData then requests the first page of the hot
        // list.
        mFragmentManager = new FragmentSwitcher(this, R.id.framelayout);
        refreshData();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_back = (TextView) findViewById(R.id.tv_back);
        et_search = (EditText) findViewById(R.id.et_search);
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // The hint is the format string with the cached usernumber_name filled into its
        // placeholder.
        TxtCache cache = TxtCache.getCache(getApplication());
        et_search.setHint(String.format(getResources().getString(R.string.SearchUser_search_hint), cache.usernumber_name));
        pullView.setPullableView(rv_list);
        // Footer pull is turned off, so paging is driven by the controller's LoadMoreListener
        // rather than by pulling the list up.
        pullView.setCanPullFoot(false);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // Either back view may be absent from the layout, hence the null checks; both of them end
        // the activity in onClick.
        if (iv_back != null) {
            iv_back.setOnClickListener(this);
        }
        if (tv_back != null) {
            tv_back.setOnClickListener(this);
        }
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard search action searches at once without waiting for the debounce;
                // returning false leaves the event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftInput(et_search);
                    showSearchResult();
                }
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cancelling any pending message first means only the last edit counts: edits at 0
                // ms and 500 ms drop the first message and search once, at 1500 ms, with the full
                // text. The literal 0 here must stay equal to SEARCH.
                mHandler.removeMessages(0);
                // Empty text hides the results right away instead of scheduling a search.
                if (StringUtil.isEmpty(et_search.getText().toString())) {
                    hideSearchResult();
                } else {
                    mHandler.sendEmptyMessageDelayed(0, keysearchDelay);
                }
            }
        });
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
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Drops a pending debounced search so showSearchResult cannot run after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * Reuses one fragment instance, updating its search key from the current text each time before
     * showing it.
     */
    private void showSearchResult() {
        if (mUserListFragment == null) {
            mUserListFragment = new UserListFragment();
        }
        mUserListFragment.setSearchKey(et_search.getText().toString());
        mFragmentManager.show(mUserListFragment);
    }

    private void hideSearchResult() {
        mFragmentManager.hide(mUserListFragment);
    }

    /**
     * Only SEARCH is handled; any other what value is ignored.
     */
    private void handleMessage(Message msg) {
        switch (msg.what) {
            case SEARCH:
                showSearchResult();
                break;
        }
    }

    /************************
     * 房间列表
     ************************/
    private final int SEARCH = 0;

    /**
     * Paging state: requests start at page 0 and ask for 100 rows per page. pageNo holds the page
     * of the latest request and is read again when its result arrives.
     */
    private final int STARTPAGE = 0;
    private final int pageNum = 100;
    private int pageNo = 0;//页码
    private ArrayList<LiveItem> mList;//列表数据
    private LiveListLoader listHelper;//列表数据的加载
    private HotListController liveListViewHelper;
    private LoadMoreListener listLoadMoreListener;//加载更多

    /**
     * Both the first load and pull-to-refresh restart from STARTPAGE.
     */
    private void refreshData() {
        pageNo = STARTPAGE;
        queryTagList();
    }

    /**
     * initList runs before the request so that the controller and mList are ready when the result
     * event is delivered; the loader is built once and then reused.
     */
    private void queryTagList() {
        initList();
        if (listHelper == null) {
            listHelper = new LiveListLoader(getApplication());
        }
        listHelper.loadSearchHotLive(pageNo, pageNum);
    }

    /**
     * Delivered on the main thread; the reply is passed on together with the current pageNo and
     * pageNum, plus pullView and mList.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagLiveResult(SearchHotListStatus result) {
        liveListViewHelper.loadPage(pullView, mList, pageNo, pageNum, 0, result.livelist);
    }

    /**
     * Builds the list and the controller only once. The controller is given the same mList
     * instance that loadmoreData later counts, so mList must never be replaced.
     */
    private void initList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (liveListViewHelper == null) {
            liveListViewHelper = new HotListController(this);
            liveListViewHelper.setModule(39);
            liveListViewHelper.setLiveItems(mList);
            liveListViewHelper.setRecyclerView(rv_list);
            liveListViewHelper.setLoadMoreListener(newLoadMoreListener());
            liveListViewHelper.init();
        }
    }

    private void loadmoreData() {
        // No loader exists before the first query, so a load-more request at that point is
        // ignored.
        if (listHelper == null) {
            return;
        }
        // The next page number comes from LiveListLoader.pageCount applied to the rows already in
        // mList and the page size, rather than from incrementing pageNo.
        pageNo = LiveListLoader.pageCount(mList, pageNum);
        queryTagList();
    }

    /**
     * Returns one cached listener, so repeated calls hand the controller the same instance.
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
}

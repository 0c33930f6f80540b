/*
 * Shows a clan list in a pull-to-refresh recycler view. refreshData and loadmoreData set pageNo
 * and then call queryJiaZuList, which asks ClanManager for a page of size pageNum. The result
 * arrives later as a JiaZuListStatus event on the main thread. onJiaZuListResult passes that page
 * to ListViewHelper.onPageLoaded, which merges it into mList, switches adapters and sets the pull
 * footer. The event subscription lasts from onCreate until onDestroy.
 */
package com.bratetix.commonapp.module.clan.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.clan.ClanManager;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.clan.JiaZuItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JiaZuListActivity extends BaseTitleActivity {
    /**
     * The first page index; when a result arrives with pageNo equal to this value, the helper
     * clears the list instead of appending.
     */
    private final int STARTPAGE;
    /**
     * Page size sent with every request and used to judge whether more data remains.
     */
    private final int pageNum;
    /**
     * The page most recently requested. It is read again when the result arrives, so each result
     * is interpreted against the latest request.
     */
    private int pageNo = 0;
    private ImageView iv_back;
    private TextView tv_title;
    private PullLayout pullView;
    private MyRecyclerView rv_list;
    private String mTitle;
    private ListViewHelper liveListViewHelper;
    private LoadMoreListener listLoadMoreListener;
    /**
     * This list is shared with ListViewHelper, which clears it, appends to it and may add a
     * trailing null as a load-more marker.
     */
    private ArrayList<JiaZuItem> mList;
    private ClanManager listHelper;

    {
        STARTPAGE = 0;
        pageNum = 100;
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_jiazu_list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate means the subscription exists before any of the base
        // class's creation hooks run.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // The title extra is optional; when it is missing or empty, onInitViews leaves the
        // layout's own title text.
        mTitle = intent.getStringExtra("TITLE");
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The first page is requested once the views have been found and set up.
        refreshData();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (!StringUtil.isEmpty(mTitle)) {
            tv_title.setText(mTitle);
        }
        pullView.setPullableView(rv_list);
        // Footer pulling starts disabled; onPageLoaded enables or disables it after each result.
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
        // Resetting to STARTPAGE makes the next result replace the list rather than extend it.
        pageNo = STARTPAGE;
        queryJiaZuList();
    }

    private void queryJiaZuList() {
        // initList lazily builds the list and the helper on the first query, so rv_list must
        // already be found.
        initList();
        if (listHelper == null) {
            listHelper = new ClanManager(getApplication());
        }
        listHelper.loadClanList(pageNo, pageNum);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJiaZuListResult(JiaZuListStatus status) {
        // status.list is the newly loaded page; it is merged into mList relative to the current
        // pageNo.
        liveListViewHelper.onPageLoaded(pullView, mList, pageNo, pageNum, STARTPAGE, status.list);

    }

    private void initList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }

        if (liveListViewHelper == null) {
            liveListViewHelper = new ListViewHelper(this);
            // setNowModule also turns on grid mode with two columns, so this screen starts in grid
            // layout.
            liveListViewHelper.setNowModule(35);
            liveListViewHelper.setItems(mList);
            liveListViewHelper.setRecyclerView(rv_list);
            liveListViewHelper.setLoadMoreListener(newLoadMoreListener());
            liveListViewHelper.initAdapters();
        }
    }

    private void loadmoreData() {
        // Load-more requests are ignored until the first query has created listHelper.
        if (listHelper == null) {
            return;
        }
        // ClanManager derives the next page from how many items are held and the page size.
        pageNo = ClanManager.getNextPage(mList, pageNum);
        queryJiaZuList();
    }

    /**
     * The listener is cached, so every call returns the same instance.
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

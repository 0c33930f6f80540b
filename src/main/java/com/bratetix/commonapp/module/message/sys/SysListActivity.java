/*
 * Shows the system message list. Requests go out through MessageHelper, and each page comes back
 * as a SysMsgListData event on the main thread. SysListViewHelper then merges that page into the
 * shared mList and shows it. A pull-down refresh resets pageNo to the first page. Load-more,
 * started by a pull at the foot or by the adapter's footer row, works out pageNo again from the
 * list already loaded. The activity stays registered on the default EventBus from onCreate until
 * onDestroy, and results are only received during that time.
 */
package com.bratetix.commonapp.module.message.sys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.message.MessageHelper;
import com.bratetix.commonapp.module.message.SysMsgListData;
import com.bratetix.commonapp.pojo.message.SysNewItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 系统消息
 */
public class SysListActivity extends BaseTitleActivity {
    private final int STARTPAGE = 0;
    /**
     * Page size sent with every request. Together with the list length, it decides whether another
     * page may exist.
     */
    private final int pageNum = 100;
    /**
     * Page index of the last request sent. onTagLiveResult reads it, so a result is always treated
     * as the answer to the most recent request.
     */
    private int pageNo = 0;//当前页
    private ImageView iv_back;
    private PullLayout pullView;
    private MyRecyclerView rv_list;
    private ArrayList<SysNewItem> mList;
    private SysListViewHelper liveListViewHelper;
    private MessageHelper listHelper;
    private LoadMoreListener listLoadMoreListener;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_syslist);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate means the subscriber is already in place when the base
        // setup hooks run and the first request goes out.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Starts with page 0. queryTagList builds the view helper on first use, so rv_list must
        // already have been found.
        refreshData();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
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
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        pullView.setPullableView(rv_list);
        // The foot pull starts disabled. applyPageResult turns it on only when a page comes back
        // empty while the list still fills whole pages.
        pullView.setCanPullFoot(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so a destroyed activity no longer receives
        // message results.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void refreshData() {
        // A refresh always restarts at STARTPAGE, so applyPageResult clears the list before adding
        // the new page.
        pageNo = STARTPAGE;
        queryTagList();
    }

    private void queryTagList() {
        // initList is idempotent, so it can run on every query. It builds the list and the
        // adapters only the first time.
        initList();
        // listHelper is created lazily here. Until then loadmoreData returns early, so no
        // load-more can start before the first query.
        if (listHelper == null) {
            listHelper = new MessageHelper(getApplication());
        }
        // The page is not returned here. It arrives later as a SysMsgListData event handled by
        // onTagLiveResult.
        listHelper.loadSysMsg(pageNo, pageNum);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagLiveResult(SysMsgListData result) {
        // Uses the current pageNo to choose between replacing the list (page 0) and appending to
        // it.
        liveListViewHelper.applyPageResult(pullView, mList, pageNo, pageNum, STARTPAGE, result.list);
    }

    private void initList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (liveListViewHelper == null) {
            // The helper receives mList itself, so the list that applyPageResult clears and fills
            // is the same list the adapters show.
            liveListViewHelper = new SysListViewHelper(this);
            liveListViewHelper.setNowModule(1);
            liveListViewHelper.setItems(mList);
            liveListViewHelper.setListView(rv_list);
            liveListViewHelper.setLoadMoreListener(newLoadMoreListener());
            // setupAdapters must run last. It hands the items, the view and the listener to the
            // adapters when it creates them.
            liveListViewHelper.setupAdapters();
        }
    }

    private void loadmoreData() {
        if (listHelper == null) {
            return;
        }
        // MessageHelper.countPages computes the next page index from how many items mList already
        // holds and the page size.
        pageNo = MessageHelper.countPages(mList, pageNum);
        queryTagList();
    }


    private LoadMoreListener newLoadMoreListener() {
        // A single listener instance is created and reused. It routes the adapter footer's request
        // into the same loadmoreData path that the pull layout uses.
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

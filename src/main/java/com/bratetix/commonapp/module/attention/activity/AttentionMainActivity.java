/*
 * Shows the live rooms of followed users as a paged, pull-to-refresh list above the bottom tab
 * bar. Requests go through LiveListLoader, and the results come back as LiveListState events,
 * which onAttentionLiveResult hands to HotListController together with the shared mList and the
 * current pageNo. A background executor decodes the empty-list picture and posts it as a
 * BitmapData event, so the list gets the picture whichever of the two finishes first. onDestroy
 * drops the helpers, recycles the picture and stops the executor.
 */
package com.bratetix.commonapp.module.attention.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseMainWithTitleActivity;
import com.bratetix.commonapp.module.attention.BitmapData;
import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.hot.HotListController;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.module.livelist.follow.LiveListState;
import com.bratetix.commonapp.module.main.bottom.MainBottomView;
import com.bratetix.commonapp.module.message.MessageHelper;
import com.bratetix.commonapp.module.message.TotalUnReadData;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.pulllayout.PullLayout;
import lib.util.BitmapUtil;
import lib.util.CollectionUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AttentionMainActivity extends BaseMainWithTitleActivity {

    private MainBottomView mainBottomView;
    private PullLayout pullView;
    private MyRecyclerView rv_list;
    private TextView tv_title;


    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_attention_main);
    }


    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        loadBitmap();
        refreshData();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        mainBottomView = (MainBottomView) findViewById(R.id.mainBottom);
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        mainBottomView.loadIcons(getApplication(), this);
        // Marks tab 2 as the current tab in the shared bottom bar.
        mainBottomView.selectTab(2);

        pullView.setPullableView(rv_list);
        // Foot pulling starts off; further pages are requested through the list's
        // LoadMoreListener.
        pullView.setCanPullFoot(false);
        pullView.setDelayDist(150);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        mainBottomView.setClickListeners();

        tv_title.setOnClickListener(this);

        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout who) {
                refreshData();
            }

            @Override
            public void onLoadMore(PullLayout who) {
                loadmoreData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Tapping the title jumps the list back to the top; with no items there is nothing to
        // scroll.
        if (v.getId() == R.id.tv_title) {
            if (CollectionUtil.isEmpty(mList)) {
                return;
            }
            if (rv_list != null) {
                rv_list.stopScroll();
                rv_list.scrollToPosition(0);    // 只需滚动到最上面,不需要计算
            }
        }

    }

    @Override
    protected void onResumed() {
        super.onResumed();
        // The unread count is requested on every resume, and the answer arrives as TotalUnReadData
        // in onTotalUnReadChanged.
        MessageHelper.postQueryUnRead();
    }

    @Override
    protected void onDestroy() {
        if (listHelper != null) {
            listHelper = null;
        }
        if (liveListViewHelper != null) {
            liveListViewHelper.setBgBitmap(null);
            liveListViewHelper = null;
        }
        // The controller lets go of the picture first, so by the time clearBitmapData recycles the
        // bitmap it is no longer handed to the list.
        clearBitmapData();
        EventBus.getDefault().unregister(this);
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTotalUnReadChanged(TotalUnReadData data) {
        mainBottomView.setMsgUnRead(data.unread);
    }

    private BitmapData bitmapData;
    private Bitmap mEmptyBM;
    private ExecutorService mExecutorService;

    private void loadBitmap() {
        // The executor is created lazily and reused; once the task has created bitmapData, later
        // calls return without submitting again.
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        if (bitmapData != null) {
            return;
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                if (bitmapData == null) {
                    bitmapData = new BitmapData();
                }
                // The resource is decoded again if the bitmap is missing or has already been
                // recycled.
                if (bitmapData.bitmap == null || bitmapData.bitmap.isRecycled()) {
                    Bitmap decodeResource = BitmapUtil.decodeResource(getResources(), R.drawable.no_attention);
                    bitmapData.bitmap = decodeResource;
                }

                // Posting hands the bitmap from the worker thread to onLoadBitmap, which runs on
                // the main thread.
                EventBus.getDefault().post(bitmapData);
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData bitmapData) {
        // The bitmap is kept in mEmptyBM even when no controller exists yet, so initList can pass
        // it in when it creates the controller.
        mEmptyBM = bitmapData.bitmap;
        if (mEmptyBM != null && !mEmptyBM.isRecycled()) {
            if (liveListViewHelper != null) {
                liveListViewHelper.setBgBitmap(mEmptyBM);
            }
        }
    }

    private void clearBitmapData() {
        // Both references are cleared, so a later loadBitmap would decode a fresh copy.
        if (bitmapData != null) {
            if (mEmptyBM != null) {
                if (!mEmptyBM.isRecycled()) {
                    mEmptyBM.recycle();
                }
                mEmptyBM = null;
            }
            bitmapData = null;
        }
    }

    /**
     * Page numbers start at 0 and each request asks for 100 items.
     */
    private final int STARTPAGE = 0;
    private final int pageNum = 100;
    private int pageNo = STARTPAGE;

    private void refreshData() {
        pageNo = STARTPAGE;
        queryAttentionList();
    }

    private void loadmoreData() {
        // Load-more is ignored until a first request has created the loader, and again after
        // onDestroy has cleared it.
        if (listHelper == null) {
            return;
        }
        // LiveListLoader works out the next page number from how many items mList already holds
        // and the page size of 100.
        pageNo = LiveListLoader.pageCount(mList, pageNum);
        queryAttentionList();
    }

    private LiveListLoader listHelper;

    private void queryAttentionList() {
        // initList runs first, so the list and its controller exist before any result event can
        // arrive.
        initList();
        if (listHelper == null) {
            listHelper = new LiveListLoader(getApplication());
        }
        listHelper.loadFollowLive(pageNo, pageNum);
    }

    private HotListController liveListViewHelper;
    private ArrayList<LiveItem> mList;
    private LoadMoreListener listLoadMoreListener;
    private EmptyClickListener emptyClickListener;


    private void initList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (liveListViewHelper == null) {
            liveListViewHelper = new HotListController(this);
            // The controller is given this exact mList object, which loadPage later fills, so
            // mList must stay the same instance for the life of the screen.
            liveListViewHelper.setModule(3);
            liveListViewHelper.setLiveItems(mList);
            liveListViewHelper.setRecyclerView(rv_list);
            liveListViewHelper.setBgBitmap(mEmptyBM);
            liveListViewHelper.setLoadMoreListener(newLoadMoreListener());
            liveListViewHelper.setEmptyClickListener(newEmptyClickListener());
            liveListViewHelper.init();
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

    private EmptyClickListener newEmptyClickListener() {
        if (emptyClickListener == null) {
            emptyClickListener = new EmptyClickListener() {
                @Override
                public void onClick(View emptyView) {
                    // Tapping the empty view switches the bottom bar to tab 0.
                    mainBottomView.clickTab(0, null);
                }
            };
        }
        return emptyClickListener;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttentionLiveResult(LiveListState state) {
        // pageNo still holds the page that refreshData or loadmoreData last requested, and
        // STARTPAGE marks which page counts as the first.
        liveListViewHelper.loadPage(pullView, mList, pageNo, pageNum, STARTPAGE, state.livelist);
    }

}

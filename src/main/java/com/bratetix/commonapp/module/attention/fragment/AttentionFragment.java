/*
 * Shows the user's followed live streams in a pull-to-refresh recycler list, fetched 100 per page.
 * A refresh or load-more sets pageNo, and queryAttentionList builds the list controller on first
 * use and asks LiveListLoader for followed lives. The answer comes back as a LiveListState event
 * on the main thread, and the awaitingResult flag lets only one such event through per request; it
 * is merged into the shared mList by the controller. An empty-state image is decoded on a
 * background thread, travels back as a BitmapData event and becomes the controller's background.
 * The fragment listens on EventBus from onCreate until onDestroy.
 */
package com.bratetix.commonapp.module.attention.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.attention.BitmapData;
import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.home.topview.ItemSelectData;
import com.bratetix.commonapp.module.hot.HotListController;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.module.livelist.follow.LiveListState;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonbase.fragment.base.BaseFragment;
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

public class AttentionFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Page index that refreshData resets to.
     */
    private final int STARTPAGE = 0;
    /**
     * Page size, passed both to the loader and to LiveListLoader.pageCount.
     */
    private final int pageNum = 100;

    private LiveListLoader listHelper;
    private HotListController liveListViewHelper;

    /**
     * Set before each query and read again when the result arrives, so loadPage knows which page
     * the incoming items belong to.
     */
    private int pageNo = 0;
    private PullLayout pullView;
    private AppBarLayout appbar;
    private MyRecyclerView rv_list;
    /**
     * The same instance is handed to the controller through setLiveItems and to loadPage, so both
     * work on one list.
     */
    private ArrayList<LiveItem> mList;
    private View recyclerTopTransView;

    /**
     * Holder for the decoded empty-state image; it is assigned inside the background task and
     * dropped in clearBitmapData, after which loadBitmap may decode again.
     */
    private BitmapData bitmapData;
    private ExecutorService mExecutorService;
    /**
     * True from queryAttentionList until the next LiveListState is accepted, pairing each request
     * with one result.
     */
    private boolean awaitingResult;

    /**
     * Last bitmap received through onLoadBitmap; it is recycled when the view is destroyed.
     */
    private Bitmap mEmptyBM;
    private LoadMoreListener listLoadMoreListener;
    private EmptyClickListener emptyClickListener;
    private HomeAttentionToHomeHot homeAttentionToHomeHot;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_attention);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before the base onCreate and unregistered in onDestroy, so the subscriber
        // methods below receive events for the whole fragment lifetime.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The decode is asynchronous, so the controller built by refreshData may start with a null
        // background; onLoadBitmap sets it once the image arrives.
        loadBitmap();
        refreshData();
    }

    @Override
    public void afterOnCreateAndFirstVisible() {
        super.afterOnCreateAndFirstVisible();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        recyclerTopTransView = findViewById(R.id.recyclerTopTransView);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        pullView.setPullableView(rv_list);
        // Footer pulling is off; more pages are requested through the controller's
        // LoadMoreListener.
        pullView.setCanPullFoot(false);
        pullView.setDelayDist(150);

    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);

        if (appbar != null) {
            appbar.addOnOffsetChangedListener(this);
        }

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
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Pull-to-refresh is allowed only at offset 0, meaning the app bar is fully expanded.
        pullView.setCanPullHead(verticalOffset == 0);
        if (recyclerTopTransView != null) {
            // The overlay view is hidden at offset 0 and shown for any other offset.
            if (verticalOffset == 0) {
                recyclerTopTransView.setVisibility(View.INVISIBLE);
            } else {
                recyclerTopTransView.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onDestroyView() {
        if (listHelper != null) {
            // With the loader gone, loadmoreData returns early until a refresh creates a new one.
            listHelper = null;
        }
        if (liveListViewHelper != null) {
            // The background is detached before clearBitmapData recycles the bitmap, so the
            // controller is not left holding a recycled image.
            liveListViewHelper.setBgBitmap(null);
            liveListViewHelper = null;
        }
        clearBitmapData();
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mExecutorService != null) {
            // shutdownNow after shutdown also interrupts a decode that is still running.
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
        }
        super.onDestroy();
    }

    private void loadBitmap() {
        // The pool is created on first use and lives until onDestroy.
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        if (bitmapData != null) {
            return;
        }

        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread; the image is decoded only when the holder has none or its
                // bitmap was recycled.
                if (bitmapData == null) {
                    bitmapData = new BitmapData();
                }
                Bitmap bm = bitmapData.bitmap;
                if (bm == null || bm.isRecycled()) {
                    Bitmap mEmptyBM = BitmapUtil.decodeResource(getResources(), R.drawable.no_attention);
                    bitmapData.bitmap = mEmptyBM;
                }
                // Posted from the background thread; ThreadMode.MAIN delivers it to onLoadBitmap
                // on the main thread.
                EventBus.getDefault().post(bitmapData);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData data) {
        // The bitmap is stored even when it is null or recycled, but handed to the controller only
        // when it is usable.
        mEmptyBM = data.bitmap;
        if (mEmptyBM != null && !mEmptyBM.isRecycled()) {
            if (liveListViewHelper != null) {
                liveListViewHelper.setBgBitmap(mEmptyBM);
            }
        }
    }

    private void clearBitmapData() {
        // Recycles the image and drops both references, so the next loadBitmap call decodes a new
        // one.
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

    /************************************** live list *************************************************************/

    private void refreshData() {
        pageNo = STARTPAGE;
        queryAttentionList();
    }

    private void loadmoreData() {
        // Nothing to page before the first query has created the loader, or after onDestroyView
        // cleared it.
        if (listHelper == null) {
            return;
        }
        // Next page index comes from the items already held and the page size.
        pageNo = LiveListLoader.pageCount(mList, pageNum);
        queryAttentionList();
    }

    private void queryAttentionList() {
        // The controller must exist before the result arrives, since onAttentionLiveResult ignores
        // results while it is null.
        initList();
        if (listHelper == null) {
            listHelper = new LiveListLoader(getActivity().getApplication());
        }
        // Set before the request so a result that is posted at once is still accepted.
        awaitingResult = true;
        listHelper.loadFollowLive(pageNo, pageNum);
    }

    private void initList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (liveListViewHelper == null) {
            // Built once per view: every setter runs before init, and the background uses whatever
            // image has arrived so far.
            liveListViewHelper = new HotListController(getActivity());
            liveListViewHelper.setModule(3);

            liveListViewHelper.setLiveItems(mList);
            liveListViewHelper.setRecyclerView(rv_list);
            liveListViewHelper.setBgBitmap(mEmptyBM);
            liveListViewHelper.setBottomHeightView(appbar);
            liveListViewHelper.setLoadMoreListener(newLoadMoreListener());
            liveListViewHelper.setEmptyClickListener(newEmptyClickListener());
            liveListViewHelper.init();
        }
    }

    /**
     * Created once and reused, so each controller built gets the same listener.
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

    private EmptyClickListener newEmptyClickListener() {
        if (emptyClickListener == null) {
            emptyClickListener = new EmptyClickListener() {
                @Override
                public void onClick(View view) {
                    // One event instance is created lazily and posted again on each click of the
                    // empty view.
                    if (homeAttentionToHomeHot == null) {
                        homeAttentionToHomeHot = new HomeAttentionToHomeHot();
                    }
                    EventBus.getDefault().post(homeAttentionToHomeHot);
                }
            };
        }
        return emptyClickListener;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttentionLiveResult(LiveListState state) {
        // Only handled while this fragment has a query outstanding and its list controller exists,
        // so results such as the 1000-item follow query in AttentionSPFragment are skipped.
        if (!awaitingResult || liveListViewHelper == null) {
            return;
        }
        awaitingResult = false;
        // The flag is cleared before merging, so a second LiveListState without a new request is
        // skipped.
        liveListViewHelper.loadPage(pullView, mList, pageNo, pageNum, 0, state.livelist);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        String key = data.item.type;
        // Scrolls to the top only for the "attention" tab item, and only when the list holds
        // items.
        if ("attention".equals(key)) {
            if (!CollectionUtil.isEmpty(mList)) {
                if (rv_list != null) {
                    rv_list.stopScroll();
                    rv_list.scrollToPosition(0);
                }
            }
        }
    }

}

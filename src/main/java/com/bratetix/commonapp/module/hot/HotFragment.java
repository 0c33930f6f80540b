/*
 * Builds the hot tab: a collapsing header holding an ad banner, marquee notice, tag row, jingang
 * grid and recommend views, above a paged live list in a pull-to-refresh layout. refreshData
 * starts every request through helper objects, and each result comes back as an EventBus event
 * handled on the main thread that pushes data into its view. On the first page, up to two leading
 * live items are taken out of the result and shown in specialHotItemView and hotrecview_a, with
 * mFixSize counting them. When real recommend data arrives later, a taken placeholder is put back
 * into mHotList. loadmoreData derives the next page from the list already held.
 */
package com.bratetix.commonapp.module.hot;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.txt.TipCache;
import com.bratetix.commonapp.module.adv.AdvHelper;
import com.bratetix.commonapp.module.adv.HotAdvStatus;
import com.bratetix.commonapp.module.adv.JinGangStatus;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.home.topview.ItemSelectData;
import com.bratetix.commonapp.module.hot.bannerview.HotBannerView;
import com.bratetix.commonapp.module.hot.bannerview.MarqueeNoticeView;
import com.bratetix.commonapp.module.hot.recommendview.HotRecView;
import com.bratetix.commonapp.module.hot.recommendview_a.HotRecView_A;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.module.livelist.hot.HotLiveStatus;
import com.bratetix.commonapp.module.livelist.hot.HotRecStatus;
import com.bratetix.commonapp.module.taglist.TagListHelper;
import com.bratetix.commonapp.module.taglist.hottag.HotTagStatus;
import com.bratetix.commonapp.pojo.adv.AdvResponse;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.widget.view.jingangqu.tagview.JinGangView;
import com.bratetix.commonapp.widget.view.live.tagview.TagView;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.CollectionUtil;
import lib.util.ScreenUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HotFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener {

    private PullLayout pullView;
    private MyRecyclerView rv_list;
    private AppBarLayout appbar;
    private LinearLayout searchLL;
    private HotBannerView advbanner;
    private HotRecView hotrecview;
    private HotRecView_A hotrecview_a;
    private MarqueeNoticeView marqueeNoticeView;
    private ImageView iv_hot_mode;
    private TagView tagView;
    private JinGangView jingangView;
    private SpecialHotItemView specialHotItemView;
    private View recyclerTopTransView;

    private AdvHelper mAdvHelper;
    private TagListHelper tagListHelper;
    private AdvHelper mJinGangHelper;
    private LiveListLoader recHelper;
    private LiveListLoader listHelper;
    /**
     * One list instance, given to the controller through setLiveItems and passed to every loadPage
     * call, so the controller and this fragment read and change the same items.
     */
    private ArrayList<LiveItem> mHotList;
    /**
     * Data shown by hotrecview_a. It is null after a refresh, then filled either by a one-item
     * placeholder taken from the first page or by recommend results.
     */
    private ArrayList<LiveItem> mHotRecList;

    private LoadMoreListener listLoadMoreListener;

    private HotListController liveListViewHelper;
    /**
     * Number of leading items of the current first page taken out of the list and shown elsewhere
     * (special item view and/or hotrecview_a); 0, 1 or 2. Passed to paging so page counts still match the
     * server.
     */
    private int mFixSize = 0;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_hot);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Stays registered until onDestroy; none of the @Subscribe handlers below get results
        // while unregistered.
        EventBus.getDefault().register(this);// 订阅
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Requests start at creation, whether or not the fragment is visible yet.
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
        searchLL = (LinearLayout) findViewById(R.id.searchLL);
        advbanner = (HotBannerView) findViewById(R.id.advbanner);
        hotrecview = (HotRecView) findViewById(R.id.hotrecview);
        hotrecview_a = (HotRecView_A) findViewById(R.id.hotrecview_a);
        marqueeNoticeView = (MarqueeNoticeView) findViewById(R.id.marqueeNoticeView);
        iv_hot_mode = (ImageView) findViewById(R.id.iv_hot_mode);
        tagView = (TagView) findViewById(R.id.tagView);
        jingangView = (JinGangView) findViewById(R.id.jingangView);
        specialHotItemView = (SpecialHotItemView) findViewById(R.id.specialHotItemView);

        recyclerTopTransView = findViewById(R.id.recyclerTopTransView);

    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);

        if (advbanner != null) {
            // The banner and both recommend views are sized from the screen width in pixels.
            advbanner.resizeHeight(ScreenUtil.getDisplayMetrics(getActivity()).widthPixels);
        }
        if (hotrecview != null) {
            hotrecview.setFixedHeight(ScreenUtil.getDisplayMetrics(getActivity()).widthPixels);
        }
        if (hotrecview_a != null) {
            hotrecview_a.setFixedHeight(ScreenUtil.getDisplayMetrics(getActivity()).widthPixels);
        }

        pullView.setPullableView(rv_list);
        // Foot pulling is off; paging is driven by the LoadMoreListener given to the list
        // controller in initHotList.
        pullView.setCanPullFoot(false);
        pullView.setDelayDist(150);


    }


    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        appbar.addOnOffsetChangedListener(this);
        if (searchLL != null) {
            searchLL.setOnClickListener(this);
        }
        if (iv_hot_mode != null) {
            iv_hot_mode.setOnClickListener(this);
        }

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
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Refresh by pulling is allowed only while the app bar is fully expanded (offset 0); once
        // it has scrolled, a downward pull is not taken as a refresh.
        pullView.setCanPullHead(verticalOffset == 0);

        if (recyclerTopTransView != null) {
            // The overlay is hidden at offset 0 and shown as soon as the bar has moved at all.
            if (verticalOffset == 0) {
                recyclerTopTransView.setVisibility(View.INVISIBLE);
            } else {
                recyclerTopTransView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.searchLL:
                ActivityRouter.getActivity("SEARCHUSERACTIVITY").launch(getActivity(), null);
                break;
            case R.id.iv_hot_mode:
                if (liveListViewHelper != null) {
                    liveListViewHelper.toggleGrid();
                }
                break;
        }
    }

    @Override
    public void onResumed() {
        super.onResumed();
        if (advbanner != null) {
            advbanner.startAutoPlay();
        }
        if (marqueeNoticeView != null) {
            marqueeNoticeView.startMarquee();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (advbanner != null) {
            advbanner.stopAutoPlay();
        }
        if (marqueeNoticeView != null) {
            marqueeNoticeView.pauseMarquee();
        }
    }

    @Override
    public void onDestroyView() {
        // Nulling the helpers makes the next query build fresh ones through the null checks in the
        // query methods; tagListHelper is kept. With liveListViewHelper null, onHotLiveResult
        // drops results until initHotList runs again.
        if (mAdvHelper != null) {
            mAdvHelper = null;
        }
        if (mJinGangHelper != null) {
            mJinGangHelper = null;
        }
        if (recHelper != null) {
            recHelper = null;
        }
        if (listHelper != null) {
            listHelper = null;
        }
        if (liveListViewHelper != null) {
            liveListViewHelper = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (marqueeNoticeView != null) {
            marqueeNoticeView.stopMarquee();
        }
        super.onDestroy();
    }

    private void refreshData() {
        // Back to the first page so onHotLiveResult takes its first-page branch again; with
        // mHotRecList null, that branch may pick a new placeholder.
        pageNo = STARTPAGE;
        mFixSize = 0;
        mHotRecList = null;

        if (advbanner != null && !advbanner.isHasAdv()) {
            queryAdv();// 已有广告数据时不重复请求
        }

        queryTags();

        queryJinGangs();


        // Recommend and live results arrive in either order. If the first page lands first, a
        // placeholder is taken and later swapped out in onHotRecResult. If nonempty recommend data
        // lands first, mHotRecList is no longer empty and no placeholder is taken.
        queryRecList();

        queryHotList();
    }

    private void loadmoreData() {
        if (listHelper == null) {
            return;// 没数据加载更多个毛线
        }
        // pageCount derives the next page index from the items mHotList holds, the page size and
        // mFixSize. Unless it returns STARTPAGE, the result skips the first-page branch in
        // onHotLiveResult.
        pageNo = LiveListLoader.pageCount(mHotList, pageNum, mFixSize);
        queryHotList();
    }

    private void queryAdv() {
        if (advbanner == null) {
            return;
        }
        // The activity is handed over again on each query, since the banner and marquee only
        // receive it here.
        advbanner.setActivity(getActivity());
        if (marqueeNoticeView != null) {
            marqueeNoticeView.setActivity(getActivity());
        }
        if (mAdvHelper == null) {
            mAdvHelper = new AdvHelper(getActivity().getApplication());
        }
        advbanner.setAdvHelper(mAdvHelper);
        mAdvHelper.loadHotAdv();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotAdvResult(HotAdvStatus status) {
        if (advbanner == null) {
            return;
        }
        AdvResponse dataresponse = status.advResponse;
        advbanner.setAdv(dataresponse);
        if (marqueeNoticeView != null) {
            TipCache tipCache = TipCache.getCache(App.initStack());
            // A null response clears both the notice view and the cached notice fields. The cache
            // is saved in both cases, so the stored notice always matches the last result.
            if (dataresponse == null) {
                marqueeNoticeView.setNotice(null, null);
                tipCache.room_marquee_msg = null;
                tipCache.room_marquee_msg_url = null;
            } else {
                marqueeNoticeView.setNotice(dataresponse.notice, dataresponse.noticeurl);
                tipCache.room_marquee_msg = dataresponse.notice;
                tipCache.room_marquee_msg_url = dataresponse.noticeurl;
            }
            TipCache.saveCache(App.initStack(), tipCache);
        }
    }

    private void queryTags() {
        if (tagView == null) {
            return;
        }
        if (tagListHelper == null) {
            tagListHelper = new TagListHelper(getActivity().getApplication());
        }
        tagListHelper.loadHotTags();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotTagsResult(HotTagStatus status) {
        if (tagView == null) {
            return;
        }
        tagView.setActivity(getActivity());
        // Tags are laid out against the screen width in pixels.
        tagView.setData(ScreenUtil.getDisplayMetrics(getActivity()).widthPixels, status.tags);
    }


    // 金刚区
    private void queryJinGangs() {
        if (jingangView == null) {
            return;
        }
        if (mJinGangHelper == null) {
            mJinGangHelper = new AdvHelper(getActivity().getApplication());
        }
        mJinGangHelper.loadJinGangAdv();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJinGangTagsResult(JinGangStatus status) {
        if (jingangView == null) {
            return;
        }
        AdvResponse dataresponse = status.advResponse;

        // The helper and activity are handed over on every result, so the view always uses the
        // current mJinGangHelper.
        jingangView.setAdvHelper(mJinGangHelper);
        jingangView.setActivity(getActivity());
        if (dataresponse == null) {
            jingangView.setData(ScreenUtil.getDisplayMetrics(getActivity()).widthPixels, null);
        } else {
            jingangView.setData(ScreenUtil.getDisplayMetrics(getActivity()).widthPixels, dataresponse.data);
        }
    }

    private void queryRecList() {
        // Skipped only when both recommend views are absent; when both exist, they share the one
        // recHelper.
        if (hotrecview == null && hotrecview_a == null) {
            return;
        }
        if (recHelper == null) {
            recHelper = new LiveListLoader(getActivity().getApplication());
        }

        if (hotrecview != null) {
            hotrecview.setActivity(getActivity());
            hotrecview.setLiveListHelper(recHelper);
        }

        if (hotrecview_a != null) {
            hotrecview_a.setActivity(getActivity());
            hotrecview_a.setLiveListHelper(recHelper);
        }
        recHelper.loadHotRec();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotRecResult(HotRecStatus status) {
        if (hotrecview != null) {
            // hotrecview takes the result as it is, even when empty.
            hotrecview.setRecData(status.livelist);
        }
        // Nonempty recommend data replaces the placeholder taken from the live list: if an item
        // was taken into mHotRecList, it is put back at the head of mHotList and the count reduced by one.
        // Empty data leaves the placeholder in place.
        if (hotrecview_a != null) {
            if (!CollectionUtil.isEmpty(status.livelist)) {
                if (mFixSize > 0 && mHotRecList != null) {
                    // mHotRecList is non-null here only when it holds the placeholder taken from
                    // the live list; an item taken by the special view stays out.
                    LiveItem item = mHotRecList.get(0);
                    mHotList.add(0, item);
                    liveListViewHelper.refresh();
                    // Example: the first page took one item for the special view and one
                    // placeholder, so mFixSize was 2. Once recommend data arrives, the placeholder
                    // is back at index 0 of mHotList and mFixSize is 1.
                    mFixSize--;
                }
                mHotRecList = status.livelist;
                hotrecview_a.setRecData(status.livelist);
            }
        }

    }

    // -----------------------------------直播列表区域---------------------------------
    private final int STARTPAGE = 0;
    /**
     * Items requested per page.
     */
    private final int pageNum = 100;
    /**
     * Read when a result arrives, not when it was requested. onHotLiveResult compares it with
     * STARTPAGE to choose first-page handling.
     */
    private int pageNo = STARTPAGE;

    private void queryHotList() {
        // Must run before the first result arrives: onHotLiveResult drops results while
        // liveListViewHelper is null.
        initHotList();
        if (listHelper == null) {
            listHelper = new LiveListLoader(getActivity().getApplication());
        }
        listHelper.loadHotLive(pageNo, pageNum);
    }

    private void initHotList() {
        if (mHotList == null) {
            mHotList = new ArrayList<>();
        }

        // The controller is built once, on the first list query, and kept until onDestroyView;
        // init runs after all of its setters.
        if (liveListViewHelper == null) {
            liveListViewHelper = new HotListController(getActivity());
            liveListViewHelper.setModule(0);
            liveListViewHelper.setLiveItems(mHotList);
            liveListViewHelper.setRecyclerView(rv_list);

            liveListViewHelper.setBottomHeightView(appbar);

            liveListViewHelper.setLoadMoreListener(newLoadMoreListener());

            liveListViewHelper.init();
        }

        if (specialHotItemView != null) {
            specialHotItemView.setActivity(getActivity());
        }
    }

    private LoadMoreListener newLoadMoreListener() {
        // Created once and reused, so each rebuilt controller gets the same listener.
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
    public void onHotLiveResult(HotLiveStatus status) {
        if (liveListViewHelper == null) {
            return;
        }
        // Taking items out only on the first page keeps later pages appended unchanged.
        if (pageNo == STARTPAGE) {
            if (specialHotItemView != null) {
                // The view binds element 0 before it is removed below. An empty result hides the
                // view and leaves mFixSize at 0.
                specialHotItemView.setItemData(status.livelist);
                if(!CollectionUtil.isEmpty(status.livelist)){
                    status.livelist.remove(0);
                    mFixSize = 1;// 固定大小为1
                }

            }
            // If no recommend data is present yet, the next leading item (after any removal above)
            // becomes a one-item recommend list. If both branches run, two items are removed and
            // mFixSize is 2.
            if (hotrecview_a != null) {
                if (CollectionUtil.isEmpty(mHotRecList)) {
                    if(!CollectionUtil.isEmpty(status.livelist)){
                        mHotRecList = new ArrayList<>();
                        mHotRecList.add(status.livelist.remove(0));

                        mFixSize += 1;

                        hotrecview_a.setRecData(mHotRecList);
                    }
                }
            }
        }

        // Example: a 10-item first page with both views present and no recommend data yet sends 8
        // items here with mFixSize 2; a later page sends all its items with the current mFixSize.
        liveListViewHelper.loadPage(pullView, mHotList, pageNo, pageNum, 0, status.livelist, mFixSize);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData itemSelectData) {
        // Reacts only to top items of type "hot". Nothing happens while the list is empty;
        // otherwise the list stops, jumps to the top and the app bar expands.
        if ("hot".equals(itemSelectData.item.type)) {
            if (!CollectionUtil.isEmpty(mHotList)) {
                if (rv_list != null) {
                    rv_list.stopScroll();
                    rv_list.scrollToPosition(0);
                    appbar.setExpanded(true);
                }
            }
        }
    }

}

/*
 * Shows a pull-to-refresh list of the videos loadFollowVideos returns, under an AppBarLayout
 * holding an ad banner, with a tag bar that filters the list. Loading runs in stages through
 * EventBus. afterOnCreate asks for tags, and the mode-4 tag result calls refreshData, which
 * requests banner ads if none are shown and the first page of videos. Each answer returns as a
 * main-thread event that its handler applies. The app bar offset decides whether a header pull may
 * refresh, and the banner auto-plays only between resume and pause. Delete, add and count-change
 * events edit the shared mList in place.
 */
package com.bratetix.commonapp.module.dynamic.fragment;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.module.adv.AdvHelper;
import com.bratetix.commonapp.module.adv.HotAdvStatus;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.DynamicListManager;
import com.bratetix.commonapp.module.dynamic.DynamicRepository;
import com.bratetix.commonapp.module.dynamic.FollowDyanmicListStatus;
import com.bratetix.commonapp.module.dynamic.event.AddDynamicData;
import com.bratetix.commonapp.module.dynamic.event.DeleteDynamicData;
import com.bratetix.commonapp.module.dynamic.event.NotifyDynamicData;
import com.bratetix.commonapp.module.home.topview.ItemSelectData;
import com.bratetix.commonapp.module.hot.bannerview.HotBannerView;
import com.bratetix.commonapp.module.taglist.TagListHelper;
import com.bratetix.commonapp.module.taglist.dynamictag.DynamicTagStatus;
import com.bratetix.commonapp.pojo.adv.AdvResponse;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.widget.view.dynamic.dynamictagview.TagItemClickListener;
import com.bratetix.commonapp.widget.view.dynamic.dynamictagview.TagView;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.CollectionUtil;
import lib.util.ScreenUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoAttentionFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener {


    private TagView tagView;

    private PullLayout pullView;
    private MyRecyclerView rv_list;
    private AppBarLayout appbar;
    private HotBannerView advbanner;

    /**
     * Shown only while the app bar is not fully expanded (see onOffsetChanged).
     */
    private View recyclerTopTransView;

    private AdvHelper mAdvHelper;
    private TagListHelper tagListHelper;

    private DynamicListManager dynamicListViewHelper;
    private LoadMoreListener listLoadMoreListener;
    /**
     * The same list object is shared by DynamicListManager and the event handlers, and it outlives
     * onDestroyView.
     */
    private ArrayList<DynamicItem> mList;// 动态列表

    private DynamicRepository dynamicListHelper;

    private final int STARTPAGE = 0;
    /**
     * pageNum is the page size (100 rows); pageNo holds the page of the latest request and is read
     * again when the result event arrives.
     */
    private final int pageNum = 100;// 一页加载多少条
    private int pageNo = 0;


    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_dynamic);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Paired with unregister in onDestroy, so events can still arrive between onDestroyView
        // and onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Always starts with tags, and the first video load happens only in onTagListResult.
        // tagView is used without null checks in this class, so the layout must contain it.
        queryTags();
    }

    @Override
    public void afterOnCreateAndFirstVisible() {
        super.afterOnCreateAndFirstVisible();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        tagView = findViewById(R.id.tagView);
        pullView = findViewById(R.id.pullView);
        rv_list = findViewById(R.id.rv_list);
        appbar = findViewById(R.id.appbar);
        advbanner = findViewById(R.id.advbanner);
        recyclerTopTransView = findViewById(R.id.recyclerTopTransView);
    }


    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (advbanner != null) {
            // The banner height is derived from the screen width in pixels.
            advbanner.resizeHeight(ScreenUtil.getDisplayMetrics(getActivity()).widthPixels);
        }
        pullView.setPullableView(rv_list);// 只有一个需要刷新的列表
        pullView.setCanPullFoot(false);
        pullView.setDelayDist(150);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);

        if (appbar != null) {
            // Only added when the layout has an app bar; otherwise onOffsetChanged is never called
            // and header pulling keeps its default.
            appbar.addOnOffsetChangedListener(this);
        }
        tagView.setTagClickListener(new TagItemClickListener() {
            @Override
            public void onItemClick(TagItem item) {
                tagView.setSelectedTag(item);
                scrollToTop();
                refreshData();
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
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is 0 only when the app bar is fully expanded, so a header pull can
        // refresh only in that state.
        pullView.setCanPullHead(verticalOffset == 0);
        if (recyclerTopTransView != null) {
            if (verticalOffset == 0) {
                // INVISIBLE rather than GONE keeps the view's layout space, so the list does not
                // shift when it toggles.
                recyclerTopTransView.setVisibility(View.INVISIBLE);
            } else {
                recyclerTopTransView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.cityLL) {
            // Opens the route registered as CITYCHOOSEACTIVITY with no extras.
            ActivityRouter.getActivity("CITYCHOOSEACTIVITY").launch(getActivity(), null);
        }
    }


    @Override
    protected void onResumed() {
        super.onResumed();
        if (advbanner != null) {
            // Auto-play starts here and stops in onPause, so the banner only cycles while the
            // fragment is in front.
            advbanner.startAutoPlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (advbanner != null) {
            advbanner.stopAutoPlay();
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared so that queryAdv, queryTags and initDynamicList build new helpers bound to the
        // new views if the view is recreated.
        if (mAdvHelper != null) {
            mAdvHelper = null;
        }
        if (tagListHelper != null) {
            tagListHelper = null;
        }
        if (dynamicListViewHelper != null) {
            dynamicListViewHelper = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void queryAdv() {
        if (advbanner == null) {
            return;
        }
        // The banner gets the activity and the same AdvHelper before loadHotAdv; the ads
        // themselves arrive later in onHotAdvResult.
        advbanner.setActivity(getActivity());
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
        AdvResponse advResponse = status.advResponse;
        advbanner.setAdv(advResponse);
    }


    private void queryTags() {
        if (tagListHelper == null) {
            tagListHelper = new TagListHelper(getActivity().getApplication());
        }
        // Mode 4 must match the check in onTagListResult, or this screen never starts loading
        // videos.
        tagListHelper.loadDynamicTags(4);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagListResult(DynamicTagStatus status) {
        // Tag results requested with other modes are ignored.
        if (status.dynamicContentMode != 4) {
            return;
        }
        tagView.setData(ScreenUtil.getDisplayMetrics(getActivity()).widthPixels, status.tags);
        refreshData();
    }

    private void initDynamicList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (dynamicListViewHelper == null) {
            dynamicListViewHelper = new DynamicListManager(getActivity());
            dynamicListViewHelper.setNowModule(8);
            dynamicListViewHelper.setItems(mList);
            dynamicListViewHelper.setRecyclerView(rv_list);
            dynamicListViewHelper.setBottomHeightView(tagView);
            dynamicListViewHelper.setLoadMoreListener(newLoadMoreListener());
            // The repository passed here exists already, because queryDynamic creates it before
            // calling initDynamicList.
            dynamicListViewHelper.setDynamicListHelper(dynamicListHelper);
            dynamicListViewHelper.bindAdapters();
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

    private void queryDynamic() {
        if (dynamicListHelper == null) {
            dynamicListHelper = new DynamicRepository(getActivity().getApplication());
        }
        initDynamicList();
        // With no selected tag, an empty string is sent as the tag id.
        if (tagView.getSelectedTag() == null) {
            dynamicListHelper.loadFollowVideos(pageNo, pageNum, "");
        } else {
            dynamicListHelper.loadFollowVideos(pageNo, pageNum, tagView.getSelectedTag().id);
        }
    }


    private void refreshData() {
        pageNo = STARTPAGE;
        if (advbanner != null) {
            // Ads are fetched only while the banner has none, so later refreshes reload just the
            // list.
            if (!advbanner.isHasAdv()) {
                queryAdv();
            }
        }
        queryDynamic();// 请求动态的时候，将tag的id发过去
    }

    private void loadmoreData() {
        if (dynamicListHelper == null) {
            // A load-more before the first query has created the repository is ignored.
            return;
        }
        // The next page is derived from the rows already in mList and the page size.
        pageNo = DynamicRepository.getPageCount(mList, pageNum);
        queryDynamic();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(FollowDyanmicListStatus status) {
        // Only results with content_mode 2 belong to this list; results that arrive after
        // onDestroyView cleared the manager are dropped as well.
        if (status.content_mode != 2 || dynamicListViewHelper == null) {
            return;
        }
        dynamicListViewHelper.onLoadFinished(pullView, mList, pageNo, pageNum, 0, status.list);
    }


    private void scrollToTop() {
        if (!CollectionUtil.isEmpty(mList) && rv_list != null) {
            rv_list.stopScroll();
            rv_list.scrollToPosition(0);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        // Any other tab type leaves the scroll position alone.
        if ("dynamic".equals(data.item.type)) {// 点击的不是此模块，那么无视
            scrollToTop();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData data) {
        if (CollectionUtil.isEmpty(mList)) {
            return;
        }
        // Breaking right after remove stops the for-each before its iterator advances, avoiding
        // ConcurrentModificationException; only the first item with a matching id goes. Per-item
        // exceptions are swallowed.
        for (DynamicItem item : mList) {
            try {
                if (item.id.equals(data.id)) {
                    mList.remove(item);
                    if (dynamicListViewHelper != null) {
                        dynamicListViewHelper.notifyDataChanged();
                    }
                    // Foot pulling stays disabled after a deletion.
                    pullView.setCanPullFoot(false);
                    break;
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * 添加了视频之后重拉一次列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDynamic(AddDynamicData data) {
        // Scrolls first, then reloads page 0 and, if the banner is still empty, its ads.
        scrollToTop();
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData data) {
        if (CollectionUtil.isEmpty(mList)) {
            return;
        }
        for (DynamicItem item : mList) {
            try {
                if (item.id.equals(data.dynamicId)) {
                    // The string counts are parsed, the deltas added and the sums written back,
                    // e.g. comment_num "4" with data.comment_num 2 gives "6". A count that is not
                    // an integer throws before any field changes, and the exception is caught.
                    int like_num = Integer.valueOf(item.like_num);
                    int comment_num = Integer.valueOf(item.comment_num);
                    like_num += data.like_num;
                    comment_num += data.comment_num;
                    item.like_num = String.valueOf(like_num);
                    item.comment_num = String.valueOf(comment_num);
                    // Empty flags keep the current like and buy state.
                    if (!StringUtil.isEmpty(data.islike)) {
                        item.iszan = data.islike;
                    }
                    if (!StringUtil.isEmpty(data.isbuy)) {
                        item.is_buy = data.isbuy;
                    }
                    dynamicListViewHelper.notifyDataChanged();
                    break;
                }
            } catch (Exception e) {

            }
        }
    }

}

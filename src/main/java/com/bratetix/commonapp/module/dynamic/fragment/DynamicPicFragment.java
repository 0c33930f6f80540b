/*
 * Shows a paged, tag-filtered list of dynamic items under an optional ad banner, with every load
 * finishing through an EventBus reply. The flow runs in a fixed order. afterOnCreate requests tags
 * for content mode 1. The matching DynamicTagStatus fills the tag bar and calls refreshData.
 * refreshData resets to the first page, fetches a banner ad if none is shown yet, and asks
 * DynamicRepository for items. The AllDyanmicListStatus reply with queryMode 1 then goes to
 * DynamicListManager together with the shared mList. Tag clicks, pull-to-refresh, load-more and
 * add events reuse the refresh or paging path, while delete and notify events edit mList in place
 * and redraw.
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
import com.bratetix.commonapp.module.dynamic.AllDyanmicListStatus;
import com.bratetix.commonapp.module.dynamic.DynamicListManager;
import com.bratetix.commonapp.module.dynamic.DynamicRepository;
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

public class DynamicPicFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener {
    private TagView tagView;
    private PullLayout pullView;
    private MyRecyclerView rv_list;
    private AppBarLayout appbar;
    private HotBannerView advbanner;
    /**
     * Backing list handed to DynamicListManager through setItems and again to onLoadFinished.
     * Event handlers edit it directly and then call notifyDataChanged. onDestroyView does not
     * clear it, so a rebuilt manager gets the same items.
     */
    private ArrayList<DynamicItem> mList;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_dynamic_pic);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration comes before super.onCreate, so the subscriber is in place before any
        // base-class lifecycle step runs. The matching unregister is in onDestroy, not
        // onDestroyView.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Only the tag query starts here. The first list load waits for onTagListResult, so the
        // list stays empty until tags arrive.
        queryTags();
    }


    @Override
    public void afterOnCreateAndFirstVisible() {
        super.afterOnCreateAndFirstVisible();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        tagView = (TagView) findViewById(R.id.tagView);
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        advbanner = (HotBannerView) findViewById(R.id.advbanner);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (advbanner != null) {
            // The banner height is derived from the screen width in pixels.
            advbanner.resizeHeight(ScreenUtil.getDisplayMetrics(getActivity()).widthPixels);
        }

        pullView.setPullableView(rv_list);
        // The footer pull starts disabled. onDeleteDynamic turns it off again after removing an
        // item.
        pullView.setCanPullFoot(false);
        pullView.setDelayDist(150);


    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (appbar != null) {
            // The fragment itself receives app bar offsets, which onOffsetChanged uses to gate
            // pull-to-refresh.
            appbar.addOnOffsetChangedListener(this);
        }

        tagView.setTagClickListener(new TagItemClickListener() {
            @Override
            public void onItemClick(TagItem item) {
                // The tag must be selected before refreshData, because queryDynamic reads
                // getSelectedTag to choose the filter id.
                tagView.setSelectedTag(item);
                scrollToTop();
                refreshData();
            }
        });

        pullView.setPullListener(new PullLayout.PullListener() {

            @Override
            public void onRefresh(PullLayout pullableView) {
                refreshData();
            }

            @Override
            public void onLoadMore(PullLayout pullableView) {
                loadmoreData();
            }

        });
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // A head pull is allowed only at offset 0. Any nonzero offset, such as a partly collapsed
        // app bar, disables pull-to-refresh until the bar returns to 0.
        pullView.setCanPullHead(i == 0);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cityLL:
                ActivityRouter.getActivity("CITYCHOOSEACTIVITY").launch(getActivity(), null);
                break;
        }
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        if (advbanner != null) {
            // Banner autoplay runs only while the fragment is resumed. onPause stops it.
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
        // Dropping the helpers makes the next queryAdv, queryTags or queryDynamic build new ones
        // against the current views. While dynamicListViewHelper is null, onDynamicListResult
        // discards replies. The repository and mList are kept.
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

    private AdvHelper mAdvHelper;

    /**
     * Binds the banner to the activity and to a lazily created AdvHelper that is reused on later
     * calls, then requests the hot ad. The result comes back as HotAdvStatus in onHotAdvResult.
     */
    private void queryAdv() {
        if (advbanner == null) {
            return;
        }
        advbanner.setActivity(getActivity());
        if (mAdvHelper == null) {
            mAdvHelper = new AdvHelper(getActivity().getApplication());
        }
        advbanner.setAdvHelper(mAdvHelper);
        mAdvHelper.loadHotAdv();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotAdvResult(HotAdvStatus advStatus) {
        if (advbanner == null) {
            return;
        }
        AdvResponse response = advStatus.advResponse;

        advbanner.setAdv(response);

    }

    private TagListHelper tagListHelper;

    /**
     * Mode 1 marks this fragment's tag request. onTagListResult matches the reply on the same
     * value.
     */
    private void queryTags() {
        if (tagListHelper == null) {
            tagListHelper = new TagListHelper(getActivity().getApplication());
        }
        tagListHelper.loadDynamicTags(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagListResult(DynamicTagStatus status) {
        // Every registered subscriber receives every DynamicTagStatus, so results for other
        // content modes are ignored.
        if (status.dynamicContentMode != 1) {
            return;
        }

        tagView.setData(ScreenUtil.getDisplayMetrics(getActivity()).widthPixels, status.tags);

        // Each accepted tag result restarts the list from the first page.
        refreshData();
    }


    private DynamicListManager dynamicListViewHelper;
    private DynamicRepository dynamicListHelper;

    /**
     * Builds the list manager once, wiring in the shared list, RecyclerView, tag bar, cached
     * load-more callback and repository, and calls bindAdapters only after all setters.
     * dynamicListHelper must already exist; queryDynamic guarantees this by creating it first.
     */
    private void initDynamicList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (dynamicListViewHelper == null) {
            dynamicListViewHelper = new DynamicListManager(getActivity());
            dynamicListViewHelper.setNowModule(7);
            dynamicListViewHelper.setItems(mList);
            dynamicListViewHelper.setRecyclerView(rv_list);
            dynamicListViewHelper.setBottomHeightView(tagView);
            dynamicListViewHelper.setLoadMoreListener(newLoadMoreListener());
            dynamicListViewHelper.setDynamicListHelper(dynamicListHelper);
            dynamicListViewHelper.bindAdapters();
        }
    }


    private LoadMoreListener listLoadMoreListener;

    /**
     * Returns one cached listener, so this method always yields the same callback instance.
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


    /**
     * Creates the repository before initDynamicList, which passes it to the manager. With no tag
     * selected, an empty id is sent; otherwise the selected tag's id is sent. The page index is
     * whatever pageNo the caller set.
     */
    private void queryDynamic() {
        if (dynamicListHelper == null) {
            dynamicListHelper = new DynamicRepository(getActivity().getApplication());
        }
        initDynamicList();
        if (tagView.getSelectedTag() == null) {
            dynamicListHelper.loadAllDynamics(pageNo, pageNum, "");
        } else {
            dynamicListHelper.loadAllDynamics(pageNo, pageNum, tagView.getSelectedTag().id);
        }
    }

    private final int STARTPAGE = 0;
    /**
     * Page size. The same 100 goes to each request, to getPageCount and to onLoadFinished.
     */
    private final int pageNum = 100;
    private int pageNo = STARTPAGE;

    /**
     * Resets pageNo to STARTPAGE, so both the request and onLoadFinished see the first-page value.
     * The ad is queried only when the banner reports it has none.
     */
    private void refreshData() {
        pageNo = STARTPAGE;
        if (advbanner != null) {
            if (!advbanner.isHasAdv()) {
                queryAdv();
            }
        }
        queryDynamic();
    }

    private void loadmoreData() {
        // The repository exists only after the first queryDynamic, so a load-more before then does
        // nothing.
        if (dynamicListHelper == null) {
            return;
        }
        // The next page index is derived from the number of items mList already holds and the page
        // size.
        pageNo = DynamicRepository.getPageCount(mList, pageNum);
        queryDynamic();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(AllDyanmicListStatus listStatus) {
        // Replies for any other queryMode belong to a different list and are dropped.
        if (listStatus.queryMode != 1) {
            return;
        }
        if (dynamicListViewHelper == null) {
            return;
        }
        // The manager receives the pull layout, mList, the current page, the page size, the start
        // page and the fetched items.
        dynamicListViewHelper.onLoadFinished(pullView, mList, pageNo, pageNum, STARTPAGE, listStatus.list);
    }


    private void scrollToTop() {
        // Does nothing while the list is empty. stopScroll runs first so an ongoing fling cannot
        // move the list away from position 0.
        if (!CollectionUtil.isEmpty(mList)) {
            if (rv_list != null) {
                rv_list.stopScroll();
                rv_list.scrollToPosition(0);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData selectData) {
        // Reacts only when the selected top item has type "dynamic".
        if ("dynamic".equals(selectData.item.type)) {
            scrollToTop();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData data) {
        if (CollectionUtil.isEmpty(mList)) {
            return;
        }
        // The break right after remove is required, because continuing a for-each over an
        // ArrayList after removing from it throws ConcurrentModificationException. Only the first
        // item with a matching id is removed. An item whose id is null throws, and the catch skips
        // it.
        for (DynamicItem dynamicItem : mList) {
            try {
                if (dynamicItem.id.equals(data.id)) {
                    mList.remove(dynamicItem);
                    if (dynamicListViewHelper != null) {
                        dynamicListViewHelper.notifyDataChanged();
                    }
                    pullView.setCanPullFoot(false);//禁用加载更多
                    break;
                }
            } catch (Exception e) {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDynamic(AddDynamicData data) {
        // A newly added item triggers a reload from the first page rather than a local insert.
        scrollToTop();
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData data) {
        if (CollectionUtil.isEmpty(mList)) {
            return;
        }
        for (DynamicItem dynamicItem : mList) {
            try {
                // The stored counts are strings, so they are parsed with Integer.valueOf and
                // combined with the event's values. If parsing throws, the catch leaves this item
                // unchanged and the loop moves on.
                if (dynamicItem.id.equals(data.dynamicId)) {
                    int num = Integer.valueOf(dynamicItem.like_num);
                    int comment_num = Integer.valueOf(dynamicItem.comment_num);

                    dynamicItem.like_num = String.valueOf(num + data.like_num);
                    dynamicItem.comment_num = String.valueOf(comment_num + data.comment_num);

                    // Each flag is copied only when StringUtil.isEmpty reports the event's value
                    // as non-empty; otherwise the item keeps its current value.
                    if (!StringUtil.isEmpty(data.islike)) {
                        dynamicItem.iszan = data.islike;
                    }
                    if (!StringUtil.isEmpty(data.isbuy)) {
                        dynamicItem.is_buy = data.isbuy;
                    }


                    dynamicListViewHelper.notifyDataChanged();
                    break;
                }
            } catch (Exception e) {

            }
        }
    }
}

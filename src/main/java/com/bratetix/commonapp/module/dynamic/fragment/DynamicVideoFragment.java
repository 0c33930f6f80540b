/*
 * Shows a paged, tag-filtered list of free videos under an optional ad banner, using content mode
 * 2 and list module 8. Loading is chained through EventBus. queryTags asks for mode-2 tags.
 * onTagListResult fills the tag bar and calls refreshData. refreshData resets the page, queries
 * the ad if needed and calls queryDynamic, which requests loadFreeVideos. The queryMode 2 reply
 * reaches DynamicListManager with the shared mList. Every use of tagView is guarded for null, so
 * the layout may omit the tag bar. Delete, notify, add and top-tab events update or reload the
 * same list.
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

public class DynamicVideoFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener {
    private TagView tagView;
    private PullLayout pullView;
    private MyRecyclerView rv_list;
    private AppBarLayout appbar;
    private HotBannerView advbanner;
    /**
     * Item list shared with DynamicListManager by reference. It is never cleared in onDestroyView,
     * so items survive view recreation and event handlers mutate it directly.
     */
    private ArrayList<DynamicItem> mList;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_dynamic_video);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The subscriber is registered before super.onCreate and stays registered until onDestroy,
        // across any view destruction.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Only tags are requested here. The video list is first loaded from onTagListResult once
        // the mode-2 tags arrive.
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
            // The banner is resized from the screen width in pixels.
            advbanner.resizeHeight(ScreenUtil.getDisplayMetrics(getActivity()).widthPixels);
        }

        pullView.setPullableView(rv_list);
        // The footer pull starts off. onDeleteDynamic also switches it off after a removal.
        pullView.setCanPullFoot(false);
        pullView.setDelayDist(150);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (appbar != null) {
            appbar.addOnOffsetChangedListener(this);
        }

        // The tag bar is optional here. Without it no tag clicks are wired, and queryDynamic sends
        // no tag filter.
        if (tagView != null) {
            tagView.setTagClickListener(new TagItemClickListener() {
                @Override
                public void onItemClick(TagItem item) {
                    // The selection is stored before refreshData, since queryDynamic reads it to
                    // build the filter.
                    tagView.setSelectedTag(item);
                    scrollToTop();
                    refreshData();
                }
            });
        }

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
        // Pull-to-refresh is enabled only while the app bar offset is exactly 0. Any other offset
        // blocks the head pull.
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
            // Autoplay is started on resume and stopped in onPause, so it runs only while the
            // fragment is resumed.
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
        // After these are nulled, the next query recreates them for the current views, and list
        // replies are ignored until the manager is rebuilt. The repository and mList are not
        // reset.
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
     * Binds the banner to the activity and to one reused AdvHelper, then requests the hot ad.
     * onHotAdvResult applies the HotAdvStatus reply.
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

    private void queryTags() {
        if (tagListHelper == null) {
            tagListHelper = new TagListHelper(getActivity().getApplication());
        }
        // Mode 2 identifies this fragment's tag request. onTagListResult filters replies on the
        // same number.
        tagListHelper.loadDynamicTags(2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagListResult(DynamicTagStatus status) {
        // All subscribers get every DynamicTagStatus, so replies for other modes are skipped here.
        if (status.dynamicContentMode != 2) {
            return;
        }
        if (tagView != null) {
            tagView.setData(ScreenUtil.getDisplayMetrics(getActivity()).widthPixels, status.tags);
        }
        // The list reloads from the first page even when there is no tag bar to show the tags.
        refreshData();
    }


    private DynamicListManager dynamicListViewHelper;
    private DynamicRepository dynamicListHelper;

    /**
     * Creates the manager once and wires the shared list, RecyclerView, tag bar (which may be null
     * here), cached load-more callback and repository before bindAdapters. It relies on
     * queryDynamic having created the repository first.
     */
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
            dynamicListViewHelper.setDynamicListHelper(dynamicListHelper);
            dynamicListViewHelper.bindAdapters();
        }
    }


    private LoadMoreListener listLoadMoreListener;

    /**
     * Lazily builds a single listener and returns that same instance on every call.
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
     * The repository must exist before initDynamicList passes it to the manager. The tag is read
     * null-safely: a missing tag bar or no selection sends an empty id, and otherwise the selected
     * tag's id filters the videos.
     */
    private void queryDynamic() {
        if (dynamicListHelper == null) {
            dynamicListHelper = new DynamicRepository(getActivity().getApplication());
        }
        initDynamicList();
        TagItem tag = (tagView == null ? null : tagView.getSelectedTag());
        if (tag == null) {
            dynamicListHelper.loadFreeVideos(pageNo, pageNum, "");
        } else {
            dynamicListHelper.loadFreeVideos(pageNo, pageNum, tag.id);
        }
    }

    private final int STARTPAGE = 0;
    /**
     * Items requested per page. The same value feeds loadFreeVideos, getPageCount and
     * onLoadFinished.
     */
    private final int pageNum = 100;
    private int pageNo = STARTPAGE;

    /**
     * pageNo returns to STARTPAGE before the query, so the request and the later onLoadFinished
     * both see page 0. The ad is fetched only if the banner has none.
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
        // A load-more before the first queryDynamic is ignored, because the repository does not
        // exist yet.
        if (dynamicListHelper == null) {
            return;
        }
        // The next page is computed from the current size of mList and the page size.
        pageNo = DynamicRepository.getPageCount(mList, pageNum);
        queryDynamic();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(AllDyanmicListStatus listStatus) {
        // Drops replies for other query modes and replies that arrive while the manager is null
        // after onDestroyView.
        if (listStatus.queryMode != 2 || dynamicListViewHelper == null) {
            return;
        }
        // Passes the pull layout, mList, current page, page size, start page and the new items to
        // the manager.
        dynamicListViewHelper.onLoadFinished(pullView, mList, pageNo, pageNum, STARTPAGE, listStatus.list);
    }


    private void scrollToTop() {
        // Only scrolls when items are present. stopScroll halts any fling first so the jump to
        // position 0 holds.
        if (!CollectionUtil.isEmpty(mList)) {
            if (rv_list != null) {
                rv_list.stopScroll();
                rv_list.scrollToPosition(0);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData selectData) {
        // Only a top item of type "dynamic" triggers the scroll.
        if ("dynamic".equals(selectData.item.type)) {
            scrollToTop();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData data) {
        if (CollectionUtil.isEmpty(mList)) {
            return;
        }
        // The break right after remove is what keeps this for-each from throwing
        // ConcurrentModificationException. Only the first matching item is removed, and an item
        // with a null id throws inside the try and is skipped.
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
        // Adding an item reloads from the first page instead of inserting it locally.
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
                // Both counts are stored as strings and parsed with Integer.valueOf before the
                // event's values are combined in. A parse failure is caught, leaving this item
                // unchanged, and the loop continues.
                if (dynamicItem.id.equals(data.dynamicId)) {
                    int num = Integer.valueOf(dynamicItem.like_num);
                    int comment_num = Integer.valueOf(dynamicItem.comment_num);

                    dynamicItem.like_num = String.valueOf(num + data.like_num);
                    dynamicItem.comment_num = String.valueOf(comment_num + data.comment_num);

                    // A flag is overwritten only when the event carries a value that
                    // StringUtil.isEmpty treats as non-empty.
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

/*
 * Shows the followed-posts list under an optional banner, filtered by a selectable tag, with
 * pull-to-refresh and load-more. Loading is a chain of EventBus round trips. Mode 7 tags are
 * requested on creation, and their result fills the tag bar and calls refreshData. refreshData
 * resets paging, asks for banner ads only when none are shown, builds the repository and list
 * manager if needed, and requests the first page. A list result is applied only when its
 * content_mode is 0. The handlers for deleted, added and changed posts edit mList or reload it,
 * then ask the manager to redraw.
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

public class DynamicAttentionFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener {

    private TagView tagView;
    private PullLayout pullView;
    private MyRecyclerView rv_list;
    private AppBarLayout appbar;
    private HotBannerView advbanner;
    private AdvHelper mAdvHelper;
    private TagListHelper tagListHelper;
    private DynamicListManager dynamicListViewHelper;
    private DynamicRepository dynamicListHelper;

    /**
     * Created once in initDynamicList and handed to the manager and to onLoadFinished. The delete
     * and notify handlers edit it in place and then call notifyDataChanged.
     */
    private ArrayList<DynamicItem> mList;

    private LoadMoreListener listLoadMoreListener;

    /**
     * pageNo is reset to STARTPAGE (0) on each refresh and recomputed by getPageCount on
     * load-more. pageNum (100) is sent with every request.
     */
    private final int STARTPAGE = 0;
    private final int pageNum = 100;
    private int pageNo = STARTPAGE;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_dynamic);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment stays registered until onDestroy, so events can still arrive after
        // onDestroyView has cleared the helpers. This is why the list-result and delete handlers
        // check the manager for null.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Starts the load chain: the tag result calls refreshData, which makes the first list
        // request.
        queryTags();
    }

    @Override
    public void afterOnCreateAndFirstVisible() {
        super.afterOnCreateAndFirstVisible();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        tagView = (TagView) findViewById(R.id.tagView);
        pullView = findViewById(R.id.pullView);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
        appbar = findViewById(R.id.appbar);

        advbanner = findViewById(R.id.advbanner);

    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (advbanner != null) {
            // Banner height is set from the screen width in pixels.
            advbanner.resizeHeight(ScreenUtil.getDisplayMetrics(getActivity()).widthPixels);
        }
        pullView.setPullableView(rv_list);
        // Footer pulls start disabled; load-more can still come through the LoadMoreListener given
        // to the manager.
        pullView.setCanPullFoot(false);
        pullView.setDelayDist(150);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (appbar != null) {
            appbar.addOnOffsetChangedListener(this);
        }

        tagView.setTagClickListener(new TagItemClickListener() {
            @Override
            public void onItemClick(TagItem item) {
                // The tapped tag becomes the filter before refreshData runs, because queryDynamic
                // reads getSelectedTag when it builds the request.
                tagView.setSelectedTag(item);
                scrollToTop();
                refreshData();
            }
        });

        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout view) {
                refreshData();
            }

            @Override
            public void onLoadMore(PullLayout view) {
                loadmoreData();
            }
        });
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Pull-to-refresh works only while the app bar is fully expanded: an offset of 0 enables
        // it, and any other value, such as -80, disables it.
        pullView.setCanPullHead(verticalOffset == 0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.cityLL) {
            ActivityRouter.getActivity("CITYCHOOSEACTIVITY").launch(getActivity(), null);
        }
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        if (advbanner != null) {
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
        // The dropped helpers are rebuilt lazily. The manager is rebuilt by initDynamicList
        // against the new rv_list, and the ad and tag helpers on their next query. mList, paging
        // and the repository are kept.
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
        // Skipped when the layout has no banner; otherwise the result comes back as a HotAdvStatus
        // event.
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
    public void onHotAdvResult(HotAdvStatus status) {
        if (advbanner == null) {
            return;
        }
        AdvResponse response = status.advResponse;
        advbanner.setAdv(response);
    }

    private void queryTags() {
        if (tagListHelper == null) {
            tagListHelper = new TagListHelper(getActivity().getApplication());
        }
        // Mode 7 picks this list's tag set. onTagListResult drops results for other modes, such as
        // the 0 that DynamicFragment requests.
        tagListHelper.loadDynamicTags(7);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagListResult(DynamicTagStatus status) {
        if (status.dynamicContentMode != 7) {
            return;
        }
        // Each mode 7 tag result rebuilds the tag bar and reloads the list from the first page.
        tagView.setData(ScreenUtil.getDisplayMetrics(getActivity()).widthPixels, status.tags);
        refreshData();
    }

    /**
     * Builds the manager once per view. The repository is passed in here, so it must already
     * exist; queryDynamic ensures this by creating it first.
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

    /**
     * Caches one listener so every call returns the same instance.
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


    private void queryDynamic() {
        // Created on the first query and kept across view rebuilds.
        if (dynamicListHelper == null) {
            dynamicListHelper = new DynamicRepository(getActivity().getApplication());
        }
        initDynamicList();

        // With no tag selected an empty tag id is sent; otherwise the selected tag's id filters
        // the request. The answer arrives later as a FollowDyanmicListStatus event.
        if (tagView.getSelectedTag() == null) {
            dynamicListHelper.loadFollowDynamics(pageNo, pageNum, "");
        } else {
            dynamicListHelper.loadFollowDynamics(pageNo, pageNum, tagView.getSelectedTag().id);
        }
    }

    private void refreshData() {
        // Every refresh restarts at the first page. Ads are fetched only while the banner has
        // none, so repeated pulls do not reload them.
        pageNo = STARTPAGE;
        if (advbanner != null && !advbanner.isHasAdv()) {
            queryAdv();
        }
        queryDynamic();
    }

    private void loadmoreData() {
        // Ignores load-more until a query has created the repository.
        if (dynamicListHelper == null) {
            return;
        }
        // The next page comes from the items already in mList and from pageNum, not from
        // incrementing pageNo.
        pageNo = DynamicRepository.getPageCount(mList, pageNum);
        queryDynamic();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(FollowDyanmicListStatus status) {
        // Drops results whose content_mode is anything other than 0, and results that arrive after
        // onDestroyView cleared the manager.
        if (status.content_mode != 0 || dynamicListViewHelper == null) {
            return;
        }
        // Passes the current pageNo, the one set by the latest refresh or load-more, along with
        // the received list.
        dynamicListViewHelper.onLoadFinished(pullView, mList, pageNo, pageNum, 0, status.list);
    }

    private void scrollToTop() {
        // Does nothing on an empty list. stopScroll ends any running fling so it cannot override
        // the jump to position 0.
        if (!CollectionUtil.isEmpty(mList)) {
            if (rv_list != null) {
                rv_list.stopScroll();
                rv_list.scrollToPosition(0);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        // Only top items of type "dynamic" scroll. The literal is on the left, so a null type just
        // fails the match.
        if ("dynamic".equals(data.item.type)) {
            scrollToTop();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData deleteDynamicData) {
        if (!CollectionUtil.isEmpty(mList)) {
            // Removes the first item with a matching id and leaves the loop at once, because
            // continuing the for-each after remove would throw ConcurrentModificationException. An
            // item with a null id throws inside the try and is skipped.
            for (DynamicItem dynamicItem : mList) {
                try {
                    if (dynamicItem.id.equals(deleteDynamicData.id)) {
                        mList.remove(dynamicItem);
                        if (dynamicListViewHelper != null) {
                            dynamicListViewHelper.notifyDataChanged();
                        }
                        pullView.setCanPullFoot(false);
                        break;
                    }
                } catch (Exception e) {

                }
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDynamic(AddDynamicData addDynamicData) {
        // 发布动态成功,刷新列表
        scrollToTop();
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData dynamicData) {
        if (!CollectionUtil.isEmpty(mList)) {
            for (DynamicItem dynamicItem : mList) {
                try {
                    if (dynamicItem.id.equals(dynamicData.dynamicId)) {
                        // Counts are stored as strings on the item, and the event carries deltas.
                        // For example, like_num "12" with an event like_num of 1 becomes "13", and
                        // a negative delta lowers it. A non-numeric count throws before either
                        // field is written, so the item is left as it was.
                        int like = Integer.valueOf(dynamicItem.like_num);
                        int comment = Integer.valueOf(dynamicItem.comment_num);
                        dynamicItem.like_num = String.valueOf(like + dynamicData.like_num);
                        dynamicItem.comment_num = String.valueOf(comment + dynamicData.comment_num);
                        // Flags are copied only when non-empty, so an event with only count
                        // changes keeps the current liked and bought state.
                        if (!StringUtil.isEmpty(dynamicData.islike)) {
                            dynamicItem.iszan = dynamicData.islike;
                        }
                        if (!StringUtil.isEmpty(dynamicData.isbuy)) {
                            dynamicItem.is_buy = dynamicData.isbuy;
                        }
                        dynamicListViewHelper.notifyDataChanged();
                        break;
                    }
                } catch (Exception e) {

                }
            }

        }
    }
}

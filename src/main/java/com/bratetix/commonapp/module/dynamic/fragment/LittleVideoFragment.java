/*
 * Shows a pull-to-refresh list of little videos that a tag bar can filter. Each query method only
 * starts a load through DynamicRepository or TagListHelper. The answer comes back as an EventBus
 * event on the main thread, and its @Subscribe handler passes the rows to DynamicListManager. With
 * a tag bar, the first list load waits for the tag result; without one, it starts at once.
 * App-wide delete, add and count-change events edit the shared mList in place.
 */
package com.bratetix.commonapp.module.dynamic.fragment;

import android.os.Bundle;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.DynamicListManager;
import com.bratetix.commonapp.module.dynamic.DynamicRepository;
import com.bratetix.commonapp.module.dynamic.LittleVideoListStatus;
import com.bratetix.commonapp.module.dynamic.event.AddDynamicData;
import com.bratetix.commonapp.module.dynamic.event.DeleteDynamicData;
import com.bratetix.commonapp.module.dynamic.event.NotifyDynamicData;
import com.bratetix.commonapp.module.home.topview.ItemSelectData;
import com.bratetix.commonapp.module.taglist.TagListHelper;
import com.bratetix.commonapp.module.taglist.dynamictag.DynamicTagStatus;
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

public class LittleVideoFragment extends BaseFragment {

    private TagView tagView;

    private PullLayout pullView;
    private MyRecyclerView rv_list;

    private TagListHelper tagListHelper;

    private DynamicListManager dynamicListViewHelper;
    private LoadMoreListener listLoadMoreListener;
    /**
     * Created once and handed to DynamicListManager, so the manager and the event handlers all
     * work on this same list object; it is kept when the view is destroyed.
     */
    private ArrayList<DynamicItem> mList;// 动态列表

    private DynamicRepository dynamicListHelper;

    /**
     * pageNum is the page size (100 rows) and pageNo the page of the latest request;
     * onDynamicListResult reads pageNo when the answer arrives, so each result is handled against
     * the last page asked for.
     */
    private final int STARTPAGE = 0;
    private final int pageNum = 100;// 一页加载多少条
    private int pageNo = 0;


    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_little_video);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered here and unregistered only in onDestroy, so events still arrive after
        // onDestroyView; handlers that use the list manager return early when it has been cleared.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // tagView is null when the layout has no tag bar; the list then loads unfiltered at once,
        // otherwise loading waits for onTagListResult.
        if (tagView == null) {
            refreshData();
        } else {
            queryTags();
        }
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
    }


    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        pullView.setPullableView(rv_list);// 只有一个需要刷新的列表
        // Foot pulling is off; further pages are requested by the LoadMoreListener given to
        // DynamicListManager in initDynamicList.
        pullView.setCanPullFoot(false);
        pullView.setDelayDist(150);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (tagView != null) {
            tagView.setTagClickListener(new TagItemClickListener() {
                @Override
                public void onItemClick(TagItem item) {
                    tagView.setSelectedTag(item);
                    scrollToTop();
                    refreshData();
                }
            });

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
    public void onDestroyView() {
        // Clearing these makes queryTags and initDynamicList build new ones bound to the new views
        // if the view is recreated; mList and the repository survive.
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

    private void queryTags() {
        if (tagListHelper == null) {
            tagListHelper = new TagListHelper(getActivity().getApplication());
        }
        tagListHelper.loadDefaultDynamicTags();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagListResult(DynamicTagStatus status) {
        // Mode 0 is what loadDefaultDynamicTags asks for; other fragments' tag results are ignored.
        if (tagView == null || status.dynamicContentMode != 0) {
            return;
        }
        // The tags are filled first, and only then does refreshData start the first list load.
        tagView.setData(ScreenUtil.getDisplayMetrics(getActivity()).widthPixels, status.tags);
        refreshData();
    }

    /**
     * Builds the manager once per view. It is handed dynamicListHelper, so it must run after the
     * repository exists, which queryDynamic ensures by creating it first.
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


    /**
     * Returns one cached listener, so repeated manager setups reuse the same instance.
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
        if (dynamicListHelper == null) {
            dynamicListHelper = new DynamicRepository(getActivity().getApplication());
        }
        initDynamicList();
        // Without a tag bar or a selected tag, an empty string is sent as the tag id.
        if (tagView == null || tagView.getSelectedTag() == null) {
            dynamicListHelper.loadLittleVideos(pageNo, pageNum, "");
        } else {
            dynamicListHelper.loadLittleVideos(pageNo, pageNum, tagView.getSelectedTag().id);
        }
    }


    private void refreshData() {
        pageNo = STARTPAGE;
        queryDynamic();// 请求动态的时候，将tag的id发过去
    }

    private void loadmoreData() {
        // Does nothing until a first query has created the repository.
        if (dynamicListHelper == null) {
            return;
        }
        // The next page is worked out from the rows already in mList and the page size, not from a
        // running counter.
        pageNo = DynamicRepository.getPageCount(mList, pageNum);
        queryDynamic();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(LittleVideoListStatus status) {
        // After onDestroyView has cleared the manager, late results are dropped.
        if (dynamicListViewHelper == null) {
            return;
        }
        dynamicListViewHelper.onLoadFinished(pullView, mList, pageNo, pageNum, 0, status.list);
    }


    private void scrollToTop() {
        // Nothing to scroll when the list is empty or the view is gone.
        if (!CollectionUtil.isEmpty(mList) && rv_list != null) {
            rv_list.stopScroll();
            rv_list.scrollToPosition(0);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        if ("dynamic".equals(data.item.type)) {// 点击的不是此模块，那么无视
            scrollToTop();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData data) {
        if (CollectionUtil.isEmpty(mList)) {
            return;
        }
        // The break right after remove ends the for-each before its iterator advances, which would
        // otherwise throw ConcurrentModificationException; only the first matching item is
        // removed. An exception from one item, such as a null id, is swallowed and the loop goes
        // on.
        for (DynamicItem item : mList) {
            try {
                if (item.id.equals(data.id)) {
                    mList.remove(item);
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

    /**
     * 添加了视频之后重拉一次列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDynamic(AddDynamicData data) {
        // Scrolls first so the list shows its top while page 0 reloads.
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
                    // Counts are stored as strings, parsed, shifted by the event's deltas and
                    // written back: like_num "12" with data.like_num 1 becomes "13". If either
                    // string is not an integer, NumberFormatException is caught before any field
                    // changes and the loop moves on.
                    int like_num = Integer.valueOf(item.like_num);
                    int comment_num = Integer.valueOf(item.comment_num);
                    like_num += data.like_num;
                    comment_num += data.comment_num;
                    item.like_num = String.valueOf(like_num);
                    item.comment_num = String.valueOf(comment_num);
                    // An empty flag leaves the item's current like or buy state unchanged.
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

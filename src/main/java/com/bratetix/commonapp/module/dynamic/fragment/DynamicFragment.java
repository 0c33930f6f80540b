/*
 * Shows the recommended-posts list under an optional banner and city entry, filtered by a
 * selectable tag, with pull-to-refresh and load-more. Mode 0 tags are requested at creation. Their
 * result event fills the tag bar and calls refreshData, which resets paging, fetches ads only when
 * none are shown, builds the repository and list manager if needed, and requests recommended
 * posts. List results come back over EventBus and are applied only when queryMode is 0. The
 * manager and the handlers for deleted, added and changed posts all use the same mList.
 */
package com.bratetix.commonapp.module.dynamic.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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

@SuppressLint("ValidFragment")
public class DynamicFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener {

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
     * One list object serves the whole fragment. It is passed to the manager and to
     * onLoadFinished, and the delete and notify handlers edit it in place before calling
     * notifyDataChanged.
     */
    private ArrayList<DynamicItem> mList;

    private LoadMoreListener listLoadMoreListener;

    /**
     * pageNo returns to STARTPAGE (0) on refresh and is derived by getPageCount on load-more.
     * pageNum (100) goes with each request and into that calculation.
     */
    private final int STARTPAGE = 0;
    private final int pageNum = 100;
    private int pageNo = STARTPAGE;

    private TextView tv_city;
    private LinearLayout cityLL;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_dynamic);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration lasts until onDestroy and outlives the view, so handlers may run after
        // onDestroyView has nulled the helpers.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Tags are loaded first, and their result event triggers the first list refresh.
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

        tv_city = findViewById(R.id.tv_city);
        cityLL = findViewById(R.id.cityLL);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (advbanner != null) {
            // Banner height follows the screen width in pixels.
            advbanner.resizeHeight(ScreenUtil.getDisplayMetrics(getActivity()).widthPixels);
        }
        pullView.setPullableView(rv_list);
        // Footer pulls are disabled from the start; the LoadMoreListener handed to the manager is
        // the other route to loadmoreData.
        pullView.setCanPullFoot(false);
        pullView.setDelayDist(150);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (appbar != null) {
            appbar.addOnOffsetChangedListener(this);
        }
        // The city row may be absent from the layout. When present, its clicks reach onClick,
        // which opens the city chooser through the router.
        if (cityLL != null) {
            cityLL.setOnClickListener(this);
        }
        tagView.setTagClickListener(new TagItemClickListener() {
            @Override
            public void onItemClick(TagItem item) {
                // The filter is set before refreshData because queryDynamic reads getSelectedTag
                // to build the request.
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
        // Refresh pulls are allowed only when the app bar is fully expanded at offset 0. A partly
        // collapsed bar, say at offset -40, disables them.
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
        // Clearing these lets each helper be rebuilt on demand after the view is recreated. The
        // manager is rebuilt in initDynamicList and bound to the new rv_list; the ad and tag
        // helpers are rebuilt in their query methods. mList, paging and the repository stay.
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
        // If the layout has no banner, no ad request is made; otherwise the answer arrives as a
        // HotAdvStatus event.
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
        // Requests the mode 0 tag set, which onTagListResult matches; the followed list uses mode
        // 7 instead.
        tagListHelper.loadDynamicTags(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagListResult(DynamicTagStatus status) {
        if (status.dynamicContentMode != 0) {
            return;
        }
        // A matching tag result redraws the tag bar and then restarts the list at page 0.
        tagView.setData(ScreenUtil.getDisplayMetrics(getActivity()).widthPixels, status.tags);
        refreshData();
    }

    /**
     * Creates the manager only once per view and passes it the repository, so queryDynamic creates
     * the repository before calling this.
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
     * Returns one cached listener, creating it on the first call.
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

        // An empty tag id is sent when nothing is selected, otherwise the selected tag's id. The
        // result comes back as an AllDyanmicListStatus event.
        if (tagView.getSelectedTag() == null) {
            dynamicListHelper.loadRecommendDynamics(pageNo, pageNum, "");
        } else {
            dynamicListHelper.loadRecommendDynamics(pageNo, pageNum, tagView.getSelectedTag().id);
        }
    }

    private void refreshData() {
        // The reset comes first so the request below asks for STARTPAGE. Ads are requested only
        // while the banner has none.
        pageNo = STARTPAGE;
        if (advbanner != null && !advbanner.isHasAdv()) {
            queryAdv();
        }
        queryDynamic();
    }

    private void loadmoreData() {
        // If there is no repository yet, no query has run, so load-more is ignored.
        if (dynamicListHelper == null) {
            return;
        }
        // Derives the page to fetch from mList's contents and pageNum instead of counting up.
        pageNo = DynamicRepository.getPageCount(mList, pageNum);
        queryDynamic();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(AllDyanmicListStatus status) {
        // Only results with queryMode 0 are used, and nothing is applied once the manager has been
        // cleared along with the view.
        if (status.queryMode != 0 || dynamicListViewHelper == null) {
            return;
        }
        // Forwards the received list together with the pageNo of the most recent request.
        dynamicListViewHelper.onLoadFinished(pullView, mList, pageNo, pageNum, 0, status.list);
    }

    private void scrollToTop() {
        // An empty list needs no scroll. stopScroll halts any fling first so it cannot carry the
        // list away from position 0.
        if (!CollectionUtil.isEmpty(mList)) {
            if (rv_list != null) {
                rv_list.stopScroll();
                rv_list.scrollToPosition(0);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        // Responds only to the "dynamic" top item. With the literal first, a null type simply does
        // not match.
        if ("dynamic".equals(data.item.type)) {
            scrollToTop();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData deleteDynamicData) {
        if (!CollectionUtil.isEmpty(mList)) {
            // Deletes the first item whose id matches and breaks right away. This keeps the
            // for-each iterator from reading the changed list and throwing
            // ConcurrentModificationException. An item with a null id throws inside the try and is
            // skipped.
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
                    // Each count is parsed, the event's delta is added, and the sum is stored back
                    // as a string: comment_num "5" plus a delta of 2 gives "7". If either count is
                    // not numeric, the exception fires before any write and the item stays
                    // untouched.
                    if (dynamicItem.id.equals(dynamicData.dynamicId)) {
                        int like = Integer.valueOf(dynamicItem.like_num);
                        int comment = Integer.valueOf(dynamicItem.comment_num);
                        dynamicItem.like_num = String.valueOf(like + dynamicData.like_num);
                        dynamicItem.comment_num = String.valueOf(comment + dynamicData.comment_num);
                        // Only non-empty flags overwrite the item, so a counts-only event keeps
                        // iszan and is_buy as they were.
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

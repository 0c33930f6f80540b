/*
 * Shows a paged list of hot free videos, filtered by a row of tags and topped by an auto-playing
 * ad banner, and keeps it in step with EventBus events. Loading starts in afterOnCreate. Tags for
 * mode 5 are requested, and their result fills the TagView and calls refreshData, which resets the
 * page, fetches a banner ad if none is shown and asks DynamicRepository for a page. That page
 * returns as an AllDyanmicListStatus with queryMode 5, and DynamicListManager merges it into
 * mList, the one list its adapter shows; delete, add and count-update events edit or reload that
 * same list. Helpers are built lazily, and the view-bound ones are dropped in onDestroyView and
 * rebuilt on next use.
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

public class VideoHotFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener {

    private TagView tagView;
    private MyRecyclerView rv_list;

    /**
     * Created once by initDynamicList and handed to DynamicListManager, so edits made here are
     * what the adapter shows after notifyDataChanged; it is kept across onDestroyView.
     */
    private ArrayList<DynamicItem> mList;

    private final int STARTPAGE = 0;// 开始页码
    private final int pageNum = 100;// 每页条数
    /**
     * Read when a request is built and again when its result is merged, so it must still hold the
     * requested page when onDynamicListResult runs.
     */
    private int pageNo = STARTPAGE;// 当前页码

    private AppBarLayout appbar;
    private HotBannerView advbanner;
    private PullLayout pullView;
    private View recyclerTopTransView;

    private AdvHelper mAdvHelper;
    private TagListHelper tagListHelper;
    private DynamicListManager dynamicListViewHelper;
    /**
     * Created only by queryDynamic and never cleared, so loadmoreData can use null to mean nothing
     * has been queried yet.
     */
    private DynamicRepository dynamicListHelper;
    private LoadMoreListener listLoadMoreListener;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_dynamic);
    }

    /**
     * The subscription lasts from here until onDestroy, longer than the view, so events can arrive
     * after onDestroyView has cleared the view helpers.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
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
        recyclerTopTransView = findViewById(R.id.recyclerTopTransView);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (advbanner != null) {
            advbanner.resizeHeight(ScreenUtil.getDisplayMetrics(getActivity()).widthPixels);
        }
        pullView.setPullableView(rv_list);
        // Footer pulling starts disabled; the next page is requested through the LoadMoreListener
        // handed to DynamicListManager.
        pullView.setCanPullFoot(false);
        pullView.setDelayDist(150);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (appbar != null) {
            appbar.addOnOffsetChangedListener(this);
        }
        // The tag is marked selected before refreshData because queryDynamic reads the selected
        // tag's id to filter the request.
        tagView.setTagClickListener(new TagItemClickListener() {
            @Override
            public void onItemClick(TagItem tagitem) {
                tagView.setSelectedTag(tagitem);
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
        // Pulling to refresh works only while the app bar is fully expanded. At an offset of -40,
        // say, the header pull is off and recyclerTopTransView shows, and both flip back once the
        // offset returns to 0.
        pullView.setCanPullHead(verticalOffset == 0);
        if (recyclerTopTransView != null) {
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
            case R.id.cityLL:
                ActivityRouter.getActivity("CITYCHOOSEACTIVITY").launch(getActivity(), null);
                break;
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
        // Dropping the view-bound helpers makes the next query build new ones for the new views;
        // mList and the repository stay, so a rebuilt manager starts with the old items.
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

    /**
     * Reached from refreshData only while the banner holds no ad; one AdvHelper is reused across
     * calls and its reply comes back through onHotAdvResult.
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
        // Mode 5 has to match the dynamicContentMode check in onTagListResult, or the reply is
        // ignored.
        tagListHelper.loadDynamicTags(5);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagListResult(DynamicTagStatus status) {
        if (status.dynamicContentMode != 5) {
            return;
        }
        tagView.setData(ScreenUtil.getDisplayMetrics(getActivity()).widthPixels, status.tags);
        refreshData();
    }

    private void initDynamicList() {
        if (mList == null) {
            mList = new ArrayList<DynamicItem>();
        }
        if (dynamicListViewHelper == null) {
            dynamicListViewHelper = new DynamicListManager(getActivity());
            dynamicListViewHelper.setNowModule(8);
            dynamicListViewHelper.setItems(mList);
            dynamicListViewHelper.setRecyclerView(rv_list);
            dynamicListViewHelper.setBottomHeightView(tagView);
            dynamicListViewHelper.setLoadMoreListener(newLoadMoreListener());
            // The repository must already exist here, which is why queryDynamic creates it before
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

        if (tagView.getSelectedTag() == null) {
            dynamicListHelper.loadHotFreeVideos(pageNo, pageNum, "");
        } else {
            dynamicListHelper.loadHotFreeVideos(pageNo, pageNum, tagView.getSelectedTag().id);
        }
    }

    private void refreshData() {
        // The reset has to precede queryDynamic, which sends pageNo, and the same value is later
        // passed with STARTPAGE to onLoadFinished.
        pageNo = STARTPAGE;
        if (advbanner != null && !advbanner.isHasAdv()) {
            queryAdv();
        }
        queryDynamic();
    }

    private void loadmoreData() {
        // A load-more that comes before any query is ignored, since only queryDynamic creates the
        // repository.
        if (dynamicListHelper == null) {
            return;
        }
        // The page is recomputed from the items held and the page size of 100 rather than
        // incremented, so removals from mList can change the result.
        pageNo = DynamicRepository.getPageCount(mList, pageNum);
        queryDynamic();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(AllDyanmicListStatus status) {
        // Replies for other query modes, and any that arrive after onDestroyView cleared the
        // manager, are dropped.
        if (status.queryMode != 5 || dynamicListViewHelper == null) {
            return;
        }
        dynamicListViewHelper.onLoadFinished(pullView, mList, pageNo, pageNum, STARTPAGE, status.list);
    }

    private void scrollToTop() {
        if (!CollectionUtil.isEmpty(mList)) {
            if (rv_list != null) {
                rv_list.stopScroll();
                rv_list.scrollToPosition(0);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        // Only top-bar items of type "dynamic" scroll this list; with the literal on the left, a
        // null type simply fails the check.
        if ("dynamic".equals(data.item.type)) {
            scrollToTop();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData data) {
        // Removes only the first item whose id matches. Each check runs in its own try, so an item
        // whose comparison throws, such as one with a null id, is skipped and the loop goes on.
        if (!CollectionUtil.isEmpty(mList)) {
            for (DynamicItem item : mList) {
                try {
                    if (item.id.equals(data.id)) {
                        mList.remove(item);
                        if (dynamicListViewHelper != null) {
                            dynamicListViewHelper.notifyDataChanged();
                        }
                        pullView.setCanPullFoot(false);
                        // Breaking right after the removal ends the for-each loop before its
                        // iterator moves over the changed list.
                        break;
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDynamic(AddDynamicData data) {
        // A new post is picked up by reloading from the first page, not by inserting it locally.
        scrollToTop();
        refreshData();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData data) {
        if (!CollectionUtil.isEmpty(mList)) {
            for (DynamicItem item : mList) {
                try {
                    if (item.id.equals(data.dynamicId)) {//找到了需要更新的消息
                        // Both counts are parsed before either is written, so a non-numeric
                        // like_num or comment_num throws here, the catch swallows it, and the item
                        // stays unchanged while the loop moves on.
                        int like = Integer.valueOf(item.like_num);
                        int comment = Integer.valueOf(item.comment_num);

                        item.like_num = String.valueOf(like + data.like_num);
                        item.comment_num = String.valueOf(comment + data.comment_num);
                        // The flags are overwritten only by non-empty values, so an event carrying
                        // just count changes keeps iszan and is_buy.
                        if (!StringUtil.isEmpty(data.islike)) {
                            item.iszan = data.islike;
                        }

                        if (!StringUtil.isEmpty(data.isbuy)) {
                            item.is_buy = data.isbuy;
                        }
                        dynamicListViewHelper.notifyDataChanged();
                        return;
                    }
                } catch (Exception e) {
                }
            }
        }
    }

}

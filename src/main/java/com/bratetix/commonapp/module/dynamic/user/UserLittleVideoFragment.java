/*
 * Lists one user's short videos in a user-detail tab, using the same paging flow as the video-post
 * tab. Requests go through DynamicRepository.loadUserLittleVideos, and replies come back as
 * UserLittleVideoListStatus events handled on the main thread. The list is appended through the
 * load-more listener and restarted by refreshData. Deletions and like, comment and purchase
 * updates are applied directly to mList.
 */
package com.bratetix.commonapp.module.dynamic.user;

import android.os.Bundle;
import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.DynamicListManager;
import com.bratetix.commonapp.module.dynamic.DynamicRepository;
import com.bratetix.commonapp.module.dynamic.UserLittleVideoListStatus;
import com.bratetix.commonapp.module.dynamic.event.DeleteDynamicData;
import com.bratetix.commonapp.module.dynamic.event.NotifyDynamicData;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.CollectionUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserLittleVideoFragment extends UserBottomFragment {
    private final int STARTPAGE = 0;
    private final int pageNum = 100;
    /**
     * This is the page of the most recent request. STARTPAGE restarts paging, and each page asks
     * for pageNum items.
     */
    private int pageNo = STARTPAGE;
    private MyRecyclerView rv_list;
    private DynamicRepository dynamicListHelper;
    private ArrayList<DynamicItem> mList;
    private DynamicListManager dynamicListViewHelper;
    private String mUserId;
    private PullLayout pullView;
    private View topView;
    private LoadMoreListener listLoadMoreListener;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_userdynamic);
    }

    @Override
    public void setUserId(String userId) {
        super.setUserId(userId);
        this.mUserId = userId;
    }

    @Override
    public void setPullView(PullLayout pullView) {
        super.setPullView(pullView);
        this.pullView = pullView;
    }

    @Override
    public void setListTopView(View topView) {
        super.setListTopView(topView);
        this.topView = topView;
    }

    @Override
    public void setSelected() {
        super.setSelected();
        if (pullView != null && rv_list != null) {
            pullView.setPullableView(rv_list);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration lasts from onCreate to onDestroy, so delete and update events are applied
        // even while the tab is hidden.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        queryDynamic();
        if (isDefaultSelected) {//如果就是为默认页面，选中。
            setSelected();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    /**
     * The manager is created on the first query only and keeps the rv_list, topView and repository
     * present then. Later calls change nothing once both mList and the manager exist.
     */
    private void initDynamicList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (dynamicListViewHelper == null) {
            dynamicListViewHelper = new DynamicListManager(getActivity());
            dynamicListViewHelper.setNowModule(38);
            dynamicListViewHelper.setItems(mList);
            dynamicListViewHelper.setRecyclerView(rv_list);
            dynamicListViewHelper.setBottomHeightView(topView);
            dynamicListViewHelper.setInUserInfo(true);
            dynamicListViewHelper.setLoadMoreListener(newLoadMoreListener());
            dynamicListViewHelper.setDynamicListHelper(dynamicListHelper);
            dynamicListViewHelper.bindAdapters();
        }
    }

    /**
     * The same listener instance is kept and returned on every call.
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

    @Override
    public void refreshData() {
        super.refreshData();
        // The reset must come before queryDynamic, because both the request and the later
        // onLoadFinished read pageNo from this field.
        pageNo = STARTPAGE;
        queryDynamic();
    }

    private void queryDynamic() {
        if (dynamicListHelper == null) {
            dynamicListHelper = new DynamicRepository(getActivity().getApplication());
        }
        initDynamicList();
        dynamicListHelper.loadUserLittleVideos(pageNo, pageNum, mUserId);
    }

    private void loadmoreData() {
        // Without an earlier query there is no repository, and so no page to continue from.
        if (dynamicListHelper == null)//尚未查询过则直接返回
        {
            return;
        }
        // The page to request is worked out from the current size of mList and the page size.
        pageNo = DynamicRepository.getPageCount(mList, pageNum);
        queryDynamic();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(UserLittleVideoListStatus result) {
        // Every UserLittleVideoListStatus is accepted, with no content_mode check; results are
        // skipped only while the fragment is inactive.
        if (!isActive) {
            return;
        }
        // The manager receives the shared list, the page size and the current pageNo, and it
        // decides how result.list is merged.
        dynamicListViewHelper.onLoadFinished(pullView, mList, pageNo, pageNum, STARTPAGE, result.list);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData result) {
        if (!CollectionUtil.isEmpty(mList)) {
            // Only the first matching id is removed, then the method returns, so the loop never
            // goes on over the modified list.
            for (DynamicItem temp : mList) {
                try {
                    if (temp.id.equals(result.id)) {
                        mList.remove(temp);
                        dynamicListViewHelper.notifyDataChanged();

                        return;
                    }
                } catch (Exception e) {

                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData result) {
        if (!CollectionUtil.isEmpty(mList)) {
            for (DynamicItem temp : mList) {
                try {
                    if (temp.id.equals(result.dynamicId)) {
                        // If either count fails to parse, the exception skips this item before any
                        // field is written. For example, comment_num "5" with a delta of 2 becomes
                        // "7".
                        int nowLike = Integer.valueOf(temp.like_num);
                        int nowComment = Integer.valueOf(temp.comment_num);
                        temp.like_num = String.valueOf(nowLike + result.like_num);
                        temp.comment_num = String.valueOf(nowComment + result.comment_num);
                        // An empty islike or isbuy in the event means no change to the item's
                        // flag.
                        if (!StringUtil.isEmpty(result.islike)) {
                            temp.iszan = result.islike;
                        }
                        if (!StringUtil.isEmpty(result.isbuy)) {
                            temp.is_buy = result.isbuy;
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

/*
 * Shows one user's video posts as a paged list in a user-detail tab, with results delivered over
 * the EventBus. queryDynamic builds the DynamicRepository on first use, then a DynamicListManager
 * that shares mList and the recycler view, and requests page pageNo. The reply arrives as a
 * UserDyanmicListStatus event and goes to the manager. Reaching the list end calls loadmoreData to
 * advance pageNo, and refreshData rewinds it to STARTPAGE. Delete and count-update events edit
 * mList in place and ask the manager to redraw.
 */
package com.bratetix.commonapp.module.dynamic.user;

import android.os.Bundle;
import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.DynamicListManager;
import com.bratetix.commonapp.module.dynamic.DynamicRepository;
import com.bratetix.commonapp.module.dynamic.UserDyanmicListStatus;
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

public class UserDynamicVideoFragment extends UserBottomFragment {
    private final int STARTPAGE = 0;
    private final int pageNum = 100;
    private int pageNo = STARTPAGE;
    private MyRecyclerView rv_list;
    private DynamicRepository dynamicListHelper;
    /**
     * Passed by reference to the manager through setItems, so edits made here appear once
     * notifyDataChanged runs.
     */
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


    /**
     * Points the shared pull layout at this tab's list, but only once both the layout is injected
     * and onFindView has found rv_list.
     */
    @Override
    public void setSelected() {
        super.setSelected();
        if (pullView != null && rv_list != null) {
            pullView.setPullableView(rv_list);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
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
     * Builds the manager only once, reading rv_list, topView and dynamicListHelper at that moment.
     * queryDynamic creates the repository just before calling here, and a topView set after the
     * first query is never handed on.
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
        pageNo = STARTPAGE;
        queryDynamic();
    }

    private void queryDynamic() {
        if (dynamicListHelper == null) {
            dynamicListHelper = new DynamicRepository(getActivity().getApplication());
        }
        initDynamicList();
        dynamicListHelper.loadUserVideoDynamics(pageNo, pageNum, mUserId);
    }

    private void loadmoreData() {
        if (dynamicListHelper == null)//尚未查询过则直接返回
        {
            return;
        }
        // The next page number comes from DynamicRepository, based on the items already in mList
        // and the page size of 100.
        pageNo = DynamicRepository.getPageCount(mList, pageNum);
        queryDynamic();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(UserDyanmicListStatus result) {
        if (2 != result.content_mode) {
            return;
        }
        // While isActive is false the result is dropped, leaving mList and pageNo untouched.
        if (!isActive) {
            return;
        }

        // pageNo is read from the field at delivery time, so a refresh between the request and its
        // reply changes what the manager sees.
        dynamicListViewHelper.onLoadFinished(pullView, mList, pageNo, pageNum, STARTPAGE, result.list);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData result) {
        // Returning right after the removal also ends the for-each before the changed list is
        // iterated again. An exception on one item, such as a null id, is swallowed and the scan
        // moves on.
        if (!CollectionUtil.isEmpty(mList)) {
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
                        // Both counts are parsed before either is written, so a null or
                        // non-numeric count lands in the catch and leaves the item unchanged. The
                        // event carries deltas: like_num "12" with result.like_num 1 becomes "13".
                        int nowLike = Integer.valueOf(temp.like_num);
                        int nowComment = Integer.valueOf(temp.comment_num);
                        temp.like_num = String.valueOf(nowLike + result.like_num);
                        temp.comment_num = String.valueOf(nowComment + result.comment_num);
                        // The flags change only when the event sets them; an empty islike or isbuy
                        // keeps the current value.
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

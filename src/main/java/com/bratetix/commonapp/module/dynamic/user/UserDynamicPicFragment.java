/*
 * Shows one user's picture posts in a paged list of up to 100 per request. Each query lazily sets
 * up a DynamicRepository and a DynamicListManager attached to rv_list, then requests a page of
 * picture posts. The answer arrives on the main thread as a UserDyanmicListStatus event with
 * content_mode 1 and is merged through the manager with mList and the paging numbers. The user id,
 * pull layout and top view must be set before creation, since the first query runs in
 * afterOnCreate and the manager reads topView only when it is built. Delete and count-change
 * events edit mList directly and trigger a redraw.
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

public class UserDynamicPicFragment extends UserBottomFragment {
    private final int STARTPAGE = 0;
    /**
     * Page size used both for requests and for turning the current list length into the next page
     * number in loadmoreData.
     */
    private final int pageNum = 100;
    private int pageNo = 0;

    private String mUserId;

    private ArrayList<DynamicItem> mList;
    private MyRecyclerView rv_list;
    private DynamicListManager dynamicListViewHelper;
    private LoadMoreListener listLoadMoreListener;

    private PullLayout pullView;
    private DynamicRepository dynamicListHelper;
    private View topView;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_userdynamic);
    }

    @Override
    public void setUserId(String mUserId) {
        super.setUserId(mUserId);
        this.mUserId = mUserId;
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
        // Attaches the list to the shared pull layout only once both exist, so a call before
        // onFindView is a no-op; afterOnCreate repeats it when this tab is the default.
        if (pullView != null && rv_list != null) {
            pullView.setPullableView(rv_list);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The subscription is made before super.onCreate and removed in onDestroy, so it covers
        // the fragment's whole lifetime.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        queryDynamic();
        if (isDefaultSelected) {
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

    private void initDynamicList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        // Only the first call builds the manager; the values of topView and dynamicListHelper at
        // that moment are the ones passed to it.
        if (dynamicListViewHelper == null) {
            dynamicListViewHelper = new DynamicListManager(getActivity());
            dynamicListViewHelper.setNowModule(7);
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
        // Refresh always restarts from the first page.
        pageNo = STARTPAGE;
        queryDynamic();
    }

    private void queryDynamic() {
        if (dynamicListHelper == null) {
            dynamicListHelper = new DynamicRepository(getActivity().getApplication());
        }
        initDynamicList();
        dynamicListHelper.loadUserPictureDynamics(pageNo, pageNum, mUserId);
    }

    private void loadmoreData() {
        // Ignored until the first query has created the repository.
        if (dynamicListHelper == null) {
            return;
        }
        pageNo = DynamicRepository.getPageCount(mList, pageNum);
        queryDynamic();
    }

    /**
     * 收到 动态列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(UserDyanmicListStatus event) {
        // Mode 1 is the picture list; events for the plain list, mode 0, are left to the other
        // fragment.
        if (event.content_mode != 1) {
            return;
        }
        if (!isActive) {
            return;
        }
        // The manager receives the shared list, the current page and STARTPAGE along with the
        // newly loaded items.
        dynamicListViewHelper.onLoadFinished(pullView, mList, pageNo, pageNum, STARTPAGE, event.list);
    }

    /**
     * 某条动态被删
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData event) {
        if (CollectionUtil.isEmpty(mList)) {
            return;
        }
        // Stops right after the first removal, so the iterator is never used on a changed list. A
        // null id raises an exception that the catch skips.
        for (DynamicItem item : mList) {
            try {
                if (item.id.equals(event.id)) {
                    mList.remove(item);
                    dynamicListViewHelper.notifyDataChanged();
                    return;
                }
            } catch (Exception e) {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData event) {
        if (CollectionUtil.isEmpty(mList)) {
            return;
        }
        for (DynamicItem item : mList) {
            try {
                if (item.id.equals(event.dynamicId)) {

                    // Both counts are parsed before either is written, so one bad value leaves the
                    // item untouched. For example, like_num "5" with comment_num "x" throws on the
                    // second parse and nothing changes. A valid case: comment_num "7" plus an
                    // event delta of 2 gives "9".
                    int like_num = Integer.valueOf(item.like_num);
                    int comment_num = Integer.valueOf(item.comment_num);

                    item.like_num = String.valueOf(like_num + event.like_num);
                    item.comment_num = String.valueOf(comment_num + event.comment_num);
                    // Empty flag values in the event leave iszan and is_buy unchanged.
                    if (!StringUtil.isEmpty(event.islike)) {
                        item.iszan = event.islike;
                    }
                    if (!StringUtil.isEmpty(event.isbuy)) {
                        item.is_buy = event.isbuy;
                    }
                    dynamicListViewHelper.notifyDataChanged();
                    return;
                }
            } catch (Exception e) {
            }
        }
    }

}

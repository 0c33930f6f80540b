/*
 * Lists the entries that FriendDataLoader.loadFavs returns for the user id held in UserCache, in a
 * pull-to-refresh list with pages of 1000. A first load starts in afterOnCreate, a pull from the
 * top restarts at page 0, and load-more asks FriendDataLoader.pageCount for the next page number
 * from the held list and page size. Each answer arrives as a FavListData event on the main thread
 * and is handed, with mFavList and the request's page number, to FriendListViewHelper. The
 * fragment stays registered on EventBus from onCreate to onDestroy.
 */
package com.bratetix.commonapp.module.message.fragment.focus;

import android.os.Bundle;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.user.friend.FriendDataLoader;
import com.bratetix.commonapp.module.user.friend.FriendListViewHelper;
import com.bratetix.commonapp.module.user.friend.fragment.fav.FavListData;
import com.bratetix.commonapp.pojo.user.friend.FanFavItem;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 关注
 */
public class AttentionListFragment extends BaseFragment {


    private final int STARTPAGE = 0;
    /**
     * Page size sent with every request and also given to pageCount and handlePullResult.
     */
    private final int pageNum = 1000;
    /**
     * Page of the latest request; the result handler reads it, so it must still describe the
     * request being answered.
     */
    private int pageFavNo = 0;
    private FriendDataLoader favHelper;
    private LoadMoreListener listLoadFavMoreListener;
    private ArrayList<FanFavItem> mFavList;
    private PullLayout pullView;
    private MyRecyclerView rv_list;
    private FriendListViewHelper favListViewHelper;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_msg_focus_list);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        queryFavList();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
        pullView = (PullLayout) findViewById(R.id.pullView);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        pullView.setPullableView(rv_list);
        // Foot pulling is off here; load-more is also wired through the LoadMoreListener handed to
        // the helper.
        pullView.setCanPullFoot(false);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout pullLayout) {
                refreshFavData();
            }

            @Override
            public void onLoadMore(PullLayout pullLayout) {
                loadmoreFavData();
            }
        });
    }

    @Override
    public void onDestroyView() {
        if (favHelper != null) {
            favHelper = null;
        }
        if (favListViewHelper != null) {
            favListViewHelper = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void refreshFavData() {
        // A refresh always restarts from the first page.
        pageFavNo = STARTPAGE;
        queryFavList();
    }

    private void loadmoreFavData() {
        if (favHelper == null) {
            return;
        }
        pageFavNo = FriendDataLoader.pageCount(mFavList, pageNum);
        queryFavList();
    }

    private void queryFavList() {
        // Does nothing until the views are bound, so the afterOnCreate load is skipped if it runs
        // before onFindView.
        if (rv_list == null) {
            return;
        }
        initFavList();
        if (favHelper == null) {
            favHelper = new FriendDataLoader(getActivity().getApplication());
        }
        UserCache instance = UserCache.getInstance();
        UserCache cache = instance.getCache();

        favHelper.loadFavs(pageFavNo, pageNum, cache.userid);
    }

    private void initFavList() {
        if (rv_list == null) {//view还未初始化
            return;
        }

        if (mFavList == null) {
            mFavList = new ArrayList<>();
        }
        if (favListViewHelper == null) {
            favListViewHelper = new FriendListViewHelper(getActivity());
            favListViewHelper.setNowModule(22);
            favListViewHelper.setFanFavList(mFavList);
            favListViewHelper.setRecyclerView(rv_list);
            favListViewHelper.setLoadMoreListener(newLoadFavMoreListener());
            favListViewHelper.initAdapters();
        }
    }

    private LoadMoreListener newLoadFavMoreListener() {
        // One listener instance is built and reused on every call.
        if (listLoadFavMoreListener == null) {
            listLoadFavMoreListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadmoreFavData();
                }
            };
        }
        return listLoadFavMoreListener;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavListResult(FavListData result) {
        if (pullView == null)
            return;
        // Results that arrive while the fragment is not active are dropped, not stored for later.
        if (isActive == false) {
            return;
        }
        // A start index of 0 is passed, together with the page number of the request and the
        // received items.
        int firstEndIndex = 0;
        favListViewHelper.handlePullResult(pullView, mFavList, pageFavNo, pageNum, firstEndIndex, result.list);
    }
}

/*
 * Adapts FanFavItem entries into a list with two view types: a null item is the load-more type,
 * and any other item is normal. When a null item is bound, its row is widened to the main view or
 * screen width and a single load-more request is fired, guarded by isLoadMore. afterBindViewHolder
 * does nothing for non-null items.
 */
package com.bratetix.commonapp.module.user.friend.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.userlist.adapter.UserListHolder;
import com.bratetix.commonapp.pojo.user.friend.FanFavItem;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.ScreenUtil;

public class UserGridAdapter extends BaseAdapter<UserListHolder, FanFavItem> {
    private int nowModule = 14;
    private Activity mActivity;
    private int mItemWidth;
    private int spanSize;
    private int itemSpace;

    public UserGridAdapter(Context context, ArrayList<FanFavItem> data) {
        super(context, data);
    }


    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    private static final int LAYOUT_TYPE_LOADMORE = 0;
    private static final int LAYOUT_TYPE_NORMAL = 1;

    @Override
    public int getItemViewType(int position) {
        // A null item at this position marks the load-more footer.
        FanFavItem item = getItem(position);
        if (item == null) {
            return LAYOUT_TYPE_LOADMORE;
        }
        return LAYOUT_TYPE_NORMAL;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected UserListHolder createViewHolder(ViewGroup parent, View view, int viewType) {
        return new UserListHolder(view);
    }

    private View mainView;

    public void setMainView(View view) {
        this.mainView = view;
    }

    @Override
    protected void afterBindViewHolder(UserListHolder holder, int position) {
        FanFavItem item = getItem(position);
        if (item == null) {
            // The footer spans mainView's width when that is set, otherwise the full screen width.
            if (mainView == null) {
                holder.itemView.getLayoutParams().width = ScreenUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = mainView.getWidth();
            }
            // The flag is set before the callback, so binding the footer again while scrolling
            // fires no second request until setIsLoadMore(false) is called. It stays true even
            // when no listener is set.
            if (!isLoadMore) {
                isLoadMore = true;
                if (listLoadMoreListener != null) {
                    listLoadMoreListener.onLoadMore();
                }
            }
        }

    }

    /**
     * Starts false, so the first bind of the footer triggers loading.
     */
    private boolean isLoadMore = false;
    private LoadMoreListener listLoadMoreListener;

    /**
     * Callers reset this to false after a page arrives to allow the next load-more.
     */
    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    public void setListLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.listLoadMoreListener = listLoadMoreListener;
    }
}

/*
 * Adapter for room users shown through the roomguizu UserListHolder; it tells footer rows from
 * user rows by whether the item is null. Binding a footer row stretches it to the main view's
 * width, or the screen's, and asks the load-more listener for the next page once. The isLoadMore
 * flag then holds off repeat requests until setIsLoadMore(false) resets it. Binding a user row
 * does nothing here.
 */
package com.bratetix.commonapp.widget.view.roomshouhu.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.ScreenUtil;

public class UserListAdapter
        extends BaseAdapter<com.bratetix.commonapp.widget.view.roomguizu.adapter.UserListHolder, RoomUser> {

    /**
     * Setters store the span size, item width, spacing, module and activity fields, but no shown
     * method reads them.
     */
    private int spanSize;
    private View mainView;
    private int mItemWidth;
    private int itemSpace;

    private int nowModule = 5;
    private static final int LAYOUT_TYPE_LOADMORE = 0;
    private static final int LAYOUT_TYPE_NORMAL = 1;
    /**
     * Stays true from the footer's first bind until the owner resets it, so that scrolling past
     * the footer again does not start a duplicate load.
     */
    private boolean isLoadMore = false;
    private LoadMoreListener listLoadMoreListener;
    private Activity mActivity;

    public UserListAdapter(Context context, ArrayList<RoomUser> items) {
        super(context, items);
    }

    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    public void setListLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.listLoadMoreListener = listLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null item marks the load-more footer position.
        RoomUser user = getItem(position);
        if (user == null) {
            return LAYOUT_TYPE_LOADMORE;
        }
        return LAYOUT_TYPE_NORMAL;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected com.bratetix.commonapp.widget.view.roomguizu.adapter.UserListHolder createViewHolder(ViewGroup parent,
            View contentView, int viewType) {
        return new com.bratetix.commonapp.widget.view.roomguizu.adapter.UserListHolder(contentView);
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    @Override
    protected void afterBindViewHolder(com.bratetix.commonapp.widget.view.roomguizu.adapter.UserListHolder viewHolder,
            int i) {
        RoomUser user = getItem(i);
        // Only footer rows are handled; non-null user rows get no binding in this method.
        if (user == null) {
            if (mainView == null) {
                // The footer takes the screen width when no main view was given, so it spans the
                // whole list.
                viewHolder.itemView.getLayoutParams().width = ScreenUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                viewHolder.itemView.getLayoutParams().width = mainView.getWidth();
            }
            // The guard flips before the callback runs, so a re-bind during the callback cannot
            // trigger a second load.
            if (isLoadMore == false) {
                isLoadMore = true;
                if (listLoadMoreListener != null) {
                    listLoadMoreListener.onLoadMore();
                }
            }
        }
    }

    private class UserClickListener implements View.OnClickListener {
        private User user;

        public UserClickListener(User user) {
            this.user = user;
        }

        @Override
        public void onClick(View v) {
            v.getId();
        }


    }

}

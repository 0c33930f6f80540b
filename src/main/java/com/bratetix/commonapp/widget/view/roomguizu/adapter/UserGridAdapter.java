/*
 * Supplies a RecyclerView-style base adapter with RoomUser entries, where a null entry marks a
 * load-more footer slot. getItemViewType sorts entries into a footer type for null and a normal
 * type otherwise. afterBindViewHolder sizes the footer to full width and asks the load-more
 * listener for the next page. The isLoadMore flag keeps that request from repeating until the
 * owner resets it with setIsLoadMore(false). Every view type gets a UserListHolder.
 */
package com.bratetix.commonapp.widget.view.roomguizu.adapter;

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

public class UserGridAdapter extends BaseAdapter<UserListHolder, RoomUser> {
    private static final int LAYOUT_TYPE_LOADMORE = 0;
    private static final int LAYOUT_TYPE_NORMAL = 1;

    /**
     * Called at most once per footer bind while isLoadMore is false; may stay null, in which case
     * the flag is still set.
     */
    private LoadMoreListener listLoadMoreListener;
    private int nowModule = 5;
    private Activity mActivity;
    private int mItemWidth;
    private int spanSize;
    /**
     * Starts false so the first footer bind requests a page; stays true until reset through
     * setIsLoadMore.
     */
    private boolean isLoadMore = false;
    private View mainView;
    private int itemSpace;

    public UserGridAdapter(Context context, ArrayList<RoomUser> items) {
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
        RoomUser user = getItem(position);
        if (user == null) {
            return LAYOUT_TYPE_LOADMORE;
        } else {
            return LAYOUT_TYPE_NORMAL;
        }
    }


    @Override
    public View createItemView(ViewGroup parent, int viewType) {

        return null;
    }

    @Override
    protected UserListHolder createViewHolder(ViewGroup p, View contentView, int popular) {
        return new UserListHolder(contentView);
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    @Override
    protected void afterBindViewHolder(UserListHolder holder, int position) {
        RoomUser user = getItem(position);
        if (user == null) {
            // Without a main view the footer spans the display width. Otherwise it copies
            // mainView.getWidth(), which is 0 if mainView has not been laid out yet.
            if (mainView == null) {
                holder.itemView.getLayoutParams().width = ScreenUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = mainView.getWidth();
            }
            // Rebinding the footer while it scrolls in and out would otherwise request the same
            // page again.
            if (!isLoadMore) {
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

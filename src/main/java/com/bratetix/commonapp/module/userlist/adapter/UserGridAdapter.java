/*
 * Grid adapter over a list of User in which a null entry stands for a load-more footer.
 * getItemViewType separates footer rows from user rows. afterBindViewHolder stretches a bound
 * footer and asks the listener for the next page once. The isLoadMore flag is shared between
 * binding and the caller: binding sets it, and only setIsLoadMore(false) allows another request.
 */
package com.bratetix.commonapp.module.userlist.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.ScreenUtil;

/**
 * Grid variant of the user list, like its siblings it only binds the null load-more footer.
 */
public class UserGridAdapter extends BaseAdapter<UserListHolder, User> {
    /**
     * View type codes from getItemViewType: 0 for a null entry and 1 for any user.
     */
    private static final int LAYOUT_TYPE_LOADMORE = 0;
    private static final int LAYOUT_TYPE_NORMAL = 1;
    private int nowModule = 14;
    private Activity mActivity;
    private int spanSize;
    private View mainView;
    private boolean isLoadMore = false;
    private LoadMoreListener listLoadMoreListener;

    public UserGridAdapter(Context context, ArrayList<User> data) {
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

    public void setMainView(View view) {
        this.mainView = view;
    }

    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    public void setListLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.listLoadMoreListener = listLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the footer, so a data list of [u1, u2, null] yields types 1, 1, 0.
        if (getItem(position) == null) {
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

    @Override
    protected void afterBindViewHolder(UserListHolder holder, int position) {
        if (getItem(position) == null) {
            if (mainView == null) {
                // With no main view set, the footer falls back to the full display width.
                holder.itemView.getLayoutParams().width = ScreenUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                // getWidth() is 0 until mainView has been laid out, so the footer takes whatever
                // width that view had at its last layout pass.
                holder.itemView.getLayoutParams().width = mainView.getWidth();
            }
            // Repeated binds of the footer while a page is pending call onLoadMore only once. The
            // flag is set even when no listener is attached, so the caller must reset it with
            // setIsLoadMore(false).
            if (!isLoadMore) {
                isLoadMore = true;
                if (listLoadMoreListener != null) {
                    listLoadMoreListener.onLoadMore();
                }
            }
        }
    }
}

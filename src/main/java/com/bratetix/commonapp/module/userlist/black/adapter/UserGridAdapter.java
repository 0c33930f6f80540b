/*
 * Shows a grid of BlackUserItem entries in which a null entry stands for a loading footer and not
 * a user. getItemViewType sends null entries to the load-more type. For that footer,
 * afterBindViewHolder sets the width from the view given to setMainView, or from the display when
 * none was given, and then asks the LoadMoreListener for more data. The isLoadMore flag lets that
 * request fire only once, until setIsLoadMore(false) allows it again.
 */
package com.bratetix.commonapp.module.userlist.black.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.userlist.black.BlackListRequest;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.black.BlackUserItem;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.ScreenUtil;

public class UserGridAdapter extends BaseAdapter< UserListHolder , BlackUserItem > {
    private int nowModule = 16; // 当前模块
    private Activity mActivity;
    private int itemSpace;
    private int spanSize;
    private LoadMoreListener listLoadMoreListener;
    private boolean isLoadMore = false;
    private int mItemWidth;
    private static final int LAYOUT_TYPE_LOADMORE = 0;
    private static final int LAYOUT_TYPE_NORMAL = 1;

    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public UserGridAdapter(Context context, ArrayList<BlackUserItem> list) {
        super(context, list);
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the footer placeholder, and every non-null item uses the normal type.
        BlackUserItem item = getItem(position);
        if (item == null) {
            return LAYOUT_TYPE_LOADMORE;
        }
        return LAYOUT_TYPE_NORMAL;
    }

    @Override
    protected UserListHolder createViewHolder(ViewGroup parent, View view, int viewType) {
        return new UserListHolder(view);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return null;
    }

    /**
     * Each click opens the profile of the user passed in at construction, whatever the view id, so
     * it needs setActivity to have been called first.
     */
    private class UserClickListener implements View.OnClickListener {
        private User user;

        public UserClickListener(User user) {
            this.user = user;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                default:
                    BlackListRequest.openUserInfo(mActivity, user);
                    break;
            }
        }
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
    protected void afterBindViewHolder(UserListHolder holder, int position) {
        BlackUserItem item = getItem(position);
        if (item == null) {
            // The footer width is set directly on its layout params. mainView.getWidth() is 0
            // until that view has been laid out, so the screen width is used only when no main
            // view was set.
            if (mainView == null) {
                holder.itemView.getLayoutParams().width = ScreenUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = mainView.getWidth();
            }
            // The flag is set before the callback runs, so binding the footer again does not start
            // a second load. For example, if the footer is bound twice while a page is loading,
            // onLoadMore runs once. It runs again only after setIsLoadMore(false).
            if (!isLoadMore) {
                isLoadMore = true;
                if (listLoadMoreListener != null) {
                    listLoadMoreListener.onLoadMore();
                }
            }
        }
    }

    private View mainView;
    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

}

/*
 * Grid adapter for system messages. Its only custom behaviour is the loading footer. A null item
 * gets LAYOUT_TYPE_LOADMORE and is widened to the width of the main view. The first time such a
 * row is bound, it calls the load-more listener. isLoadMore then blocks further calls until
 * SysListViewHelper clears it after the next page is applied.
 */
package com.bratetix.commonapp.module.message.sys.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.message.SysNewItem;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.ScreenUtil;

public class SysGridAdapter extends BaseAdapter<SysListHolder, SysNewItem> {
    private static final int LAYOUT_TYPE_LOADMORE = 0;
    private static final int LAYOUT_TYPE_NORMAL = 1;
    private int nowModule = 13;
    private int spanSize;
    private Activity mActivity;
    private View mainView;
    /**
     * Set once the footer has asked for more, so a footer bound several times still sends only one
     * request.
     */
    private boolean isLoadMore = false;
    private LoadMoreListener listLoadMoreListener;

    private int itemSpace;
    private int mItemWidth;

    public SysGridAdapter(Context context, ArrayList<SysNewItem> items) {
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
        SysNewItem info = getItem(position);
        // A null entry is the loading footer appended by SysListViewHelper; every other entry is a
        // normal cell.
        return info == null ? LAYOUT_TYPE_LOADMORE : LAYOUT_TYPE_NORMAL;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected SysListHolder createViewHolder(ViewGroup parent, View contentView, int viewType) {
        SysListHolder holder = new SysListHolder(contentView);
        return holder;
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    @Override
    protected void afterBindViewHolder(SysListHolder holder, int position) {
        SysNewItem info = getItem(position);
        if (info == null) {//显示加载更多
            if (mainView == null) {
                // Before setMainView is called, the footer falls back to the full screen width.
                // After that it takes the width of the RecyclerView, so it covers the whole row.
                holder.itemView.getLayoutParams().width = ScreenUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = mainView.getWidth();
            }
            // Only the first bind after a reset calls the listener. SysListViewHelper.updateItems
            // clears the flag again.
            if (!isLoadMore) {
                isLoadMore = true;
                if (listLoadMoreListener != null) {
                    listLoadMoreListener.onLoadMore();
                }
            }
        }
    }
}

/*
 * Adapts JiaZuItem entries for a single-column list, with a null entry standing for a loading
 * footer at the end. View type selection and inflation work as in the grid adapter, and both item
 * types inflate the same layouts it uses. Real items get only a click listener bound to their
 * entry; no sizing or text filling happens here. Binding the footer stretches it to full width and
 * calls the load-more listener once, until setIsLoadMore(false) clears the flag.
 */
package com.bratetix.commonapp.module.clan.list.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.clan.JiaZuItem;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.ScreenUtil;

public class JiaZuListAdapter extends BaseAdapter<JiaZuListHolder, JiaZuItem> {
    private static final int LAYOUT_TYPE_LOADMORE = 0;
    private static final int LAYOUT_TYPE_NORMAL = 1;
    private View mainView;
    private int mItemWidth;
    private int nowModule = 35;
    private Activity mActivity;
    private int itemSpace;
    /**
     * True after a load-more call has fired; blocks further calls from footer rebinds until
     * cleared.
     */
    private boolean isLoadMore = false;
    private LoadMoreListener listLoadMoreListener;

    public JiaZuListAdapter(Context mContext, ArrayList<JiaZuItem> mList) {
        super(mContext, mList);
    }

    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    public void setListLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.listLoadMoreListener = listLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading footer row.
        JiaZuItem info = getItem(position);
        if (info == null) {
            return LAYOUT_TYPE_LOADMORE;
        } else {
            return LAYOUT_TYPE_NORMAL;
        }
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == LAYOUT_TYPE_LOADMORE) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        } else if (viewType == LAYOUT_TYPE_NORMAL) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_jiazulist_grid, parent, false);
        } else {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_jiazulist_grid, parent, false);
        }
    }

    @Override
    protected JiaZuListHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new JiaZuListHolder(itemView);
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    @Override
    protected void afterBindViewHolder(JiaZuListHolder holder, int position) {
        JiaZuItem listitem = getItem(position);
        if (listitem != null) {
            // A new listener per bind keeps recycled rows tied to their current item.
            ListItemClickListener lis = new ListItemClickListener(listitem);

            holder.itemView.setOnClickListener(lis);
        } else {//loading判断

            if (mainView == null) {
                // The footer takes mainView's width if set, otherwise the full screen width.
                holder.itemView.getLayoutParams().width = ScreenUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = mainView.getWidth();
            }

            // Fires onLoadMore only on the first footer bind since the flag was last cleared.
            if (!isLoadMore) {
                isLoadMore = true;
                if (listLoadMoreListener != null) {
                    listLoadMoreListener.onLoadMore();
                }
            }
        }
    }

    /**
     * Holds the item the row was bound with, for use when the row is clicked.
     */
    private class ListItemClickListener implements View.OnClickListener {
        private JiaZuItem item;

        public ListItemClickListener(JiaZuItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {

        }
    }
}

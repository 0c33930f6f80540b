/*
 * Binds JiaZuItem entries into grid cells, with a null entry standing for a loading footer row at
 * the end. getItemViewType picks the footer or cell layout by a null check. createItemView
 * inflates the chosen layout. afterBindViewHolder sizes each cell, sets its padding by column and
 * fills its views. Cell and cover sizes are computed on the first bound cell and then reused from
 * fields. Binding the footer calls the load-more listener, and it will not call it again until
 * setIsLoadMore(false) clears the flag.
 */
package com.bratetix.commonapp.module.clan.list.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.clan.JiaZuItem;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.ScreenUtil;

public class JiaZuGridAdapter extends BaseAdapter<JiaZuListHolder, JiaZuItem> {
    private static final int LAYOUT_TYPE_LOADMORE = 0;
    private static final int LAYOUT_TYPE_NORMAL = 1;
    private View mainView;
    /**
     * Cell width in pixels; zero means not yet computed, so it is worked out on the first bound
     * cell and reused after that.
     */
    private int mItemWidth;
    /**
     * Edge length of the square cover in pixels, derived from mItemWidth and itemSpace once and
     * then reused.
     */
    private int mCoverWidth;
    private int nowModule = 35;
    private Activity mActivity;
    /**
     * Base spacing unit in pixels, read once from the clan_gridlist_space dimension; padding is
     * built from multiples of it.
     */
    private int itemSpace;
    /**
     * Number of columns, used both to divide the width and to find a cell's column; it must be
     * positive before any real item binds.
     */
    private int spanSize;
    /**
     * Set when a load-more request has been fired, so repeated binds of the footer do not fire it
     * again.
     */
    private boolean isLoadMore = false;
    private LoadMoreListener listLoadMoreListener;

    public JiaZuGridAdapter(Context mContext, ArrayList<JiaZuItem> mList) {
        super(mContext, mList);
    }

    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    /**
     * Passing false lets the next footer bind call onLoadMore again.
     */
    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    public void setListLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.listLoadMoreListener = listLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry in the list marks the loading footer, not a real item.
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
            GridItemClickListener lis = new GridItemClickListener(listitem);

            // Width comes from mainView if one was set, otherwise from the screen; for example
            // 1080 px across 3 columns gives 360 px per cell.
            if (mItemWidth == 0) {
                if (mainView == null) {
                    mItemWidth = ScreenUtil.getDisplayMetrics(getContext()).widthPixels / spanSize;
                } else {
                    mItemWidth = mainView.getWidth() / spanSize;
                }
            }
            if (itemSpace == 0) {
                itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.clan_gridlist_space);
            }
            if (mCoverWidth == 0) {
                // Edge columns carry three spaces of horizontal padding (2 + 1), so the cover fits
                // them exactly; for example 360 - 3 * 10 = 330 px.
                mCoverWidth = mItemWidth - itemSpace * 3;
            }
            // Column index from the adapter position; with 3 columns, position 3 gives 0 (double
            // left padding), position 5 gives 2 (double right padding) and position 4 gets even
            // padding.
            int pos = position % spanSize;
            if (pos == 0) {
                holder.itemView.setPadding(itemSpace * 2, itemSpace, itemSpace, itemSpace);
            } else if (pos == spanSize - 1) {
                holder.itemView.setPadding(itemSpace, itemSpace, itemSpace * 2, itemSpace);
            } else {
                holder.itemView.setPadding(itemSpace, itemSpace, itemSpace, itemSpace);
            }

            if (holder.coverRL != null) {
                // Width and height are both set to the same value, which keeps the cover square.
                holder.coverRL.getLayoutParams().width = mCoverWidth;
                holder.coverRL.getLayoutParams().height = mCoverWidth;
            }

            if (holder.iv_cover != null) {
                ImageLoader.load(getContext(), holder.iv_cover, ApiUrls.getImageUrl(listitem.img));
            }
            if (holder.tv_type != null) {
                holder.tv_type.setType(listitem);
            }
            if (holder.tv_name != null) {
                holder.tv_name.setText(listitem.clanname);
            }
            if (holder.tv_zhuzhang != null) {
                holder.tv_zhuzhang.setText(listitem.nickname);
            }
            if (holder.tv_zhubonum != null) {
                holder.tv_zhubonum.setText(listitem.actor_num);
            }
            if (holder.tv_membernum != null) {
                holder.tv_membernum.setText(listitem.member_num);
            }

            // A new listener is attached on every bind, so a recycled view always opens the item
            // it currently shows.
            holder.itemView.setOnClickListener(lis);
        } else {//loading判断
            if (mainView == null) {
                // The footer row spans the full width of mainView or the screen, not a single
                // column.
                holder.itemView.getLayoutParams().width = ScreenUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = mainView.getWidth();
            }

            // Only the first footer bind after a reset fires onLoadMore; the flag stays true until
            // setIsLoadMore(false).
            if (!isLoadMore) {
                isLoadMore = true;
                if (listLoadMoreListener != null) {
                    listLoadMoreListener.onLoadMore();
                }
            }
        }
    }

    /**
     * Captures the item at bind time. A click puts its clanid under the CLANID extra and launches
     * the JIAZUDETAILACTIVITY route from the Activity given to setActivity.
     */
    private class GridItemClickListener implements View.OnClickListener {
        private JiaZuItem item;

        public GridItemClickListener(JiaZuItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("CLANID",item.clanid);
            ActivityRouter.getActivity("JIAZUDETAILACTIVITY").launch(mActivity, intent);

        }
    }
}

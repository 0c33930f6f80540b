/*
 * Feeds FunctionItem entries into a fixed-column grid and treats a null entry as a full-width
 * loading footer that asks once for more data. Each cell's height equals one column's width,
 * derived from mainView or the screen and cached after the first nonzero result. While binding,
 * the adapter also resizes mainView: at position 0 to the row count times the cell height, and at
 * the last real item to the summed heights recorded for each row's first cell. A tap passes the
 * item and the activity from setActivity to PersonalFunctionHelper.openFunction.
 */
package com.bratetix.commonapp.module.personal.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.personal.PersonalFunctionHelper;
import com.bratetix.commonapp.pojo.personalfunction.FunctionItem;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import lib.util.ScreenUtil;

public class FunctionGridAdapter extends BaseAdapter<FunctionHolder, FunctionItem> {

    private static final int LAYOUT_TYPE_LOADMORE = 0;
    private static final int LAYOUT_TYPE_NORMAL = 1;

    private Activity mActivity;
    private View mainView;
    private int mItemWidth;
    private int spanSize;

    private int itemSpace;
    private int nowModule = 0;

    private LoadMoreListener listLoadMoreListener;
    /**
     * Guards the footer so onLoadMore fires only once; the caller must call setIsLoadMore(false)
     * to allow the next request.
     */
    private boolean isLoadMore = false;
    /**
     * Cell height per row, keyed by the position of that row's first cell. The map is rebuilt when
     * position 0 binds, so position 0 must bind before any other real item.
     */
    private HashMap<Integer, Integer> mItemViewHs;

    public FunctionGridAdapter(Context context, ArrayList<FunctionItem> list) {
        super(context, list);
    }

    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Must be a positive column count before binding, since the cell width and the column index
     * both divide by it.
     */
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
        // A null entry in the list is the load-more footer.
        if (getItem(position) == null) {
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
            return LayoutInflater.from(getContext()).inflate(R.layout.item_personal_func_grid, parent, false);
        } else {
            // Any other type falls back to the normal cell layout.
            return LayoutInflater.from(getContext()).inflate(R.layout.item_personal_func_grid, parent, false);
        }

    }

    @Override
    protected FunctionHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        FunctionHolder holder = new FunctionHolder(itemView);
        return holder;
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    @Override
    protected void afterBindViewHolder(FunctionHolder holder, int position) {
        if (position == 0) {
            mItemViewHs = new HashMap<>();
        }
        FunctionItem item = getItem(position);
        if (item != null) {
            GridItemClickListener clickListener = new GridItemClickListener(item);
            // Zero means not yet measured. If mainView has not been laid out, its width is 0, so
            // the result stays 0 and is retried on the next bind. Example: a width of 1080 with
            // spanSize 4 gives 270.
            if (mItemWidth == 0) {
                if (mainView == null) {
                    mItemWidth = ScreenUtil.getDisplayMetrics(getContext()).widthPixels / spanSize;
                } else {
                    mItemWidth = mainView.getWidth() / spanSize;
                }
            }
            // Column of this cell. With spanSize 4, positions 3, 7 and 11 form the last column and
            // hide the right divider; INVISIBLE keeps its space.
            int spanIndex = position % spanSize;
            if (spanIndex == 0) {
                if (holder.rightline != null) {
                    holder.rightline.setVisibility(View.VISIBLE);
                }
            } else if (spanIndex == spanSize - 1) {
                if (holder.rightline != null) {
                    holder.rightline.setVisibility(View.INVISIBLE);
                }
            } else {
                if (holder.rightline != null) {
                    holder.rightline.setVisibility(View.VISIBLE);
                }
            }

            holder.itemView.getLayoutParams().height = mItemWidth;

            if (spanIndex == 0) {

                mItemViewHs.put(position, holder.itemView.getLayoutParams().height);
            }

            if (holder.tv_name != null) {
                holder.tv_name.setText(item.getName());
            }
            if (holder.iv_icon != null) {
                ImageLoader.loadWithPlaceholder(getContext(), holder.iv_icon, item.getIcon());
            }

            holder.itemView.setOnClickListener(clickListener);


            if (position == 0) {
                if (mainView != null && mItemWidth != 0) {
                    ViewGroup.LayoutParams linearParams = mainView.getLayoutParams();
                    // Rows rounded up: with spanSize 4, 7 items give (7+3.5)/4 = 2.625, cast to 2,
                    // and 9 give 3.125, cast to 3. The count includes a footer entry if present.
                    int s = (int) ((getItemCount() + spanSize - 0.5) / spanSize);
                    linearParams.height = (mItemWidth) * s;
                }
            } else if (position == getItemCount() - 1) {
                int p = 0;
                for (Integer value : mItemViewHs.values()) {
                    p += value;
                }
                if (p != 0 && mainView != null) {

                    mainView.getLayoutParams().height = p;
                }

            }
        } else { // 显示加载更多 占一行的大小
            if (mainView == null) {
                holder.itemView.getLayoutParams().width = ScreenUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = mainView.getWidth();
            }

            if (!isLoadMore) {
                isLoadMore = true;
                if (listLoadMoreListener != null) {
                    listLoadMoreListener.onLoadMore();
                }
            }
        }
    }

    private class GridItemClickListener implements View.OnClickListener {
        private FunctionItem temp;

        public GridItemClickListener(FunctionItem item) {
            this.temp = item;
        }

        @Override
        public void onClick(View v) {
            // Reads mActivity at tap time, so it uses whatever setActivity stored most recently.
            PersonalFunctionHelper.openFunction(mActivity, temp);
        }
    }


}

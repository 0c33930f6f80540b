/*
 * Binds system messages into rows. Each non-null item shows its title and date; tapping it opens
 * its http_address, with the user's token added, in the routed web activity. A null item uses the
 * loading footer layout and calls the load-more listener the first time it is bound. isLoadMore
 * stays set until SysListViewHelper clears it after the next page arrives.
 */
package com.bratetix.commonapp.module.message.sys.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.message.SysNewItem;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.config.UrlBuilder;

import java.util.ArrayList;

import lib.util.ScreenUtil;

public class SysListAdapter extends BaseAdapter<SysListHolder, SysNewItem> {
    private static final int LAYOUT_TYPE_LOADMORE = 0;
    private static final int LAYOUT_TYPE_NORMAL = 1;
    private int nowModule = 0;
    private Activity mActivity;
    private View mainView;
    /**
     * Guards the footer so a row bound repeatedly still requests only one more page per reset.
     */
    private boolean isLoadMore = false;
    private LoadMoreListener listLoadMoreListener;

    private int mItemWidth;

    public SysListAdapter(Context context, ArrayList<SysNewItem> items) {
        super(context, items);
    }

    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;

    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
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
        // The view type returned here decides, in createItemView, whether the footer layout or the
        // message layout is inflated.
        return info == null ? LAYOUT_TYPE_LOADMORE : LAYOUT_TYPE_NORMAL;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == LAYOUT_TYPE_LOADMORE) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        } else {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_sys_list, parent, false);
        }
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
        if (info != null) {//显示内容
            // A new click listener is made on each bind, so a recycled row always opens the item
            // it currently shows.
            OpenLinkListener openLinkListener = new OpenLinkListener(info);
            // The width is measured only once, while it is still 0. It uses the main view, or the
            // screen width if no main view has been set yet.
            if (mItemWidth == 0) {
                if (mainView == null) {
                    mItemWidth = ScreenUtil.getDisplayMetrics(getContext()).widthPixels;
                } else {
                    mItemWidth = mainView.getWidth();
                }
            }
            holder.tv_txt.setText(info.title);
            holder.tv_time.setText(info.getStrdate());
            holder.itemView.setOnClickListener(openLinkListener);
        } else {//显示加载更多
            if (mainView == null) {
                // The footer is sized to the RecyclerView width, or to the screen width before
                // setMainView has been called.
                holder.itemView.getLayoutParams().width = ScreenUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = mainView.getWidth();
            }
            // Calls the listener once per reset. The flag is cleared only by setIsLoadMore(false)
            // after a page is applied.
            if (!isLoadMore) {
                isLoadMore = true;
                if (listLoadMoreListener != null) {
                    listLoadMoreListener.onLoadMore();
                }
            }
        }
    }

    private class OpenLinkListener implements View.OnClickListener {
        private SysNewItem item;

        public OpenLinkListener(SysNewItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            UserCache userCache = UserCache.getInstance().getCache();
            // The token stays empty unless the cached user is valid, so anonymous users still open
            // the link, just without a token.
            String token = "";
            if (userCache.validUser()) {
                token = userCache.token;
            }
            Intent intent = new Intent();
            intent.putExtra("URL", UrlBuilder.appendToken(item.http_address, token));
            intent.putExtra("TITLE", item.title);
            // The web activity is looked up by the route key "WEBACTIVITY" and reads the "URL" and
            // "TITLE" extras set above.
            ActivityRouter.getActivity("WEBACTIVITY").launch(mActivity, intent);
        }
    }
}

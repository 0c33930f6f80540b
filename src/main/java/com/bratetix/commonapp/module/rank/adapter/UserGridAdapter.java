/*
 * Feeds a ranking grid from a list of RankItem. The owner configures it through the setters before
 * the list is shown. Binding the footer stretches it across the row and, the first time, calls the
 * load-more listener; isLoadMore then blocks repeat calls until the owner calls
 * setIsLoadMore(false). Normal cells pick their user by the rank mode and open that user through
 * RankManager.openUserInfo.
 */
package com.bratetix.commonapp.module.rank.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.rank.RankManager;
import com.bratetix.commonapp.pojo.rank.list.RankItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.ScreenUtil;

/**
 * Grid variant of the ranking adapter. A null item is the load-more footer; every other cell shows
 * the receiver (rankMode 0) or the consumer of the entry and opens that user on tap.
 */
public class UserGridAdapter extends BaseAdapter<UserListHolder, RankItem> {

    /**
     * View types: a null item gets 0 (footer) and every other item gets 1.
     */
    private static final int LAYOUT_TYPE_LOADMORE = 0;
    private static final int LAYOUT_TYPE_NORMAL = 1;

    private int nowModule = 6;
    private Activity mActivity;
    private int spanSize;
    /**
     * Defaults to 0, so without a setRankMode call the cells show receivers.
     */
    private int mMode = 0;
    /**
     * Source of the footer's width; when it is null, the screen width is used instead.
     */
    private View mainView;
    /**
     * Stops repeated load-more calls while the footer is rebound; only the owner clears it,
     * through setIsLoadMore(false).
     */
    private boolean isLoadMore = false;
    private LoadMoreListener listLoadMoreListener;

    public UserGridAdapter(Context context, ArrayList<RankItem> list) {
        super(context, list);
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

    public void setRankMode(int mode) {
        this.mMode = mode;
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    public void setListLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.listLoadMoreListener = listLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null from getItem is the only footer marker, so real rows must never be null.
        if (getItem(position) == null) {
            return LAYOUT_TYPE_LOADMORE;
        }
        return LAYOUT_TYPE_NORMAL;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == LAYOUT_TYPE_LOADMORE) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        }
        return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_rank, parent, false);
    }

    @Override
    protected UserListHolder createViewHolder(ViewGroup parent, View view, int viewType) {
        return new UserListHolder(view);
    }

    @Override
    protected void afterBindViewHolder(UserListHolder holder, int position) {
        RankItem item = getItem(position);
        if (item == null) {
            // the loading footer takes the whole row
            if (mainView == null) {
                // Sets the layout-params width to the display width, for example 1080 px on a
                // 1080-pixel-wide screen, instead of a single cell's width.
                holder.itemView.getLayoutParams().width = ScreenUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = mainView.getWidth();
            }
            // Example: the footer is bound twice while loading; the first bind sets isLoadMore and
            // calls onLoadMore, and the second does nothing.
            if (!isLoadMore) {
                isLoadMore = true;
                if (listLoadMoreListener != null) {
                    listLoadMoreListener.onLoadMore();
                }
            }
            return;
        }
        // The user is picked from mMode on every bind, so a mode change only shows after the list
        // is refreshed.
        final User user = mMode == 0 ? item.getReceiver() : item.getConsumer();
        // An entry without that user returns before binding, so nothing on the holder is updated
        // for this row.
        if (user == null) {
            return;
        }
        if (holder.tv_name != null) {
            holder.tv_name.setText(user.nickname);
        }
        if (holder.avatarView != null) {
            // The avatar URL is built from the user id together with update_avatar_time.
            holder.avatarView.setAvatarUrl(ApiUrls.getAvatarUrl(user.id, user.update_avatar_time));
        }
        // The listener captures this row's user, and each later bind of the holder replaces it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mActivity must be set through setActivity before any tap, otherwise null is
                // passed to openUserInfo.
                RankManager.openUserInfo(mActivity, user);
            }
        });
    }
}

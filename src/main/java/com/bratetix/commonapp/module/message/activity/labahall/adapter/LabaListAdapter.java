/*
 * A null entry in the items is the load-more footer, and its view type decides both the layout and
 * the bind path. Binding a message fills the avatar, nick and text and sets a tap that passes the
 * row's item and the given activity to LabaListHelper.enterRoom. Binding the footer stretches it
 * to the full width and fires the load-more listener once, through the isLoadMore latch that the
 * owner must clear with setIsLoadMore(false) after each load.
 */
package com.bratetix.commonapp.module.message.activity.labahall.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.message.activity.labahall.LabaListHelper;
import com.bratetix.commonapp.pojo.laba.LaBaItemData;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.ScreenUtil;

/**
 * Loudspeaker messages as a list; a null entry is the load-more footer. Tapping a message enters
 * the room it names.
 */
public class LabaListAdapter extends BaseAdapter<LabaListHolder, LaBaItemData> {
    /**
     * Footer type 0 pairs with a null item in getItemViewType.
     */
    protected static final int LAYOUT_TYPE_LOADMORE = 0;
    private static final int LAYOUT_TYPE_NORMAL = 1;
    private int nowModule = 18;
    /**
     * Must be set before a row is tapped; the tap hands it to enterRoom.
     */
    private Activity mActivity;
    /**
     * Source of the full row width; when it is unset, the screen width is used instead.
     */
    protected View mainView;
    /**
     * The latch that stops repeat load-more calls while one load is pending.
     */
    private boolean isLoadMore = false;
    private LoadMoreListener listLoadMoreListener;

    public LabaListAdapter(Context context, ArrayList<LaBaItemData> items) {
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

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    @Override
    public int getItemViewType(int position) {
        // Owners append a null item to show the footer and remove it when no more pages remain.
        return getItem(position) == null ? LAYOUT_TYPE_LOADMORE : LAYOUT_TYPE_NORMAL;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == LAYOUT_TYPE_LOADMORE) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        }
        return LayoutInflater.from(getContext()).inflate(R.layout.item_laba_list, parent, false);
    }

    @Override
    protected LabaListHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new LabaListHolder(itemView);
    }

    @Override
    protected void afterBindViewHolder(LabaListHolder holder, int position) {
        final LaBaItemData item = getItem(position);
        if (item != null) {
            if (item.user != null) {
                // The avatar URL is built from the sender's id and avatar update time.
                ImageLoader.loadWithPlaceholder(getContext(), holder.iv_avatar, ApiUrls.getAvatarUrl(item.user.id, item.user.update_avatar_time));
                holder.tv_nick.setText(item.user.nickname);
            }
            holder.tv_content.setText(item.content);
            // Set again on every bind because holders are recycled; the final item captures this
            // row's message.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LabaListHelper.enterRoom(mActivity, item);
                }
            });
        } else {// the load-more row
            if (mainView == null) {
                // Stretches the footer across the whole row so a grid subclass does not squeeze it
                // into one cell.
                holder.itemView.getLayoutParams().width = ScreenUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = mainView.getWidth();
            }
            // The footer is bound again whenever it scrolls back into view; only the first bind
            // calls onLoadMore, and later ones do nothing until the owner clears the flag.
            if (!isLoadMore) {
                isLoadMore = true;
                // The flag is set even with no listener, so a listener added later will not fire
                // until it is cleared.
                if (listLoadMoreListener != null) {
                    listLoadMoreListener.onLoadMore();
                }
            }
        }
    }
}

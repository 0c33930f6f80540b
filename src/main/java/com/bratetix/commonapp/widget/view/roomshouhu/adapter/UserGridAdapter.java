/*
 * Adapter for a grid of room users that sizes each cell from the available width and shows a
 * full-width loading footer wherever the list holds a null item. Binding that footer fires the
 * load-more listener once and then blocks further calls until setIsLoadMore(false) clears the
 * flag. Callers should set the span size before the first bind, and may set a main view to measure
 * against. Tapping a user cell passes that user's id to the ShouHuListener.
 */
package com.bratetix.commonapp.widget.view.roomshouhu.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;
import com.bratetix.commonapp.widget.view.roomshouhu.ShouHuListView;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.ScreenUtil;

public class UserGridAdapter extends BaseAdapter<UserListHolder, RoomUser> {

    /**
     * Number of columns in the grid; it divides the measured width, so it must be non-zero before
     * the first user cell binds.
     */
    private int spanSize;
    private View mainView;
    /**
     * Cell size in pixels, cached after the first user cell binds; 0 means not measured yet.
     */
    private int mItemWidth;

    private int nowModule = 25;
    private static final int LAYOUT_TYPE_LOADMORE = 0;
    private static final int LAYOUT_TYPE_NORMAL = 1;
    /**
     * Guard that stops the footer from asking for more data again while a load is running; the
     * owner resets it through setIsLoadMore.
     */
    private boolean isLoadMore = false;
    private LoadMoreListener listLoadMoreListener;
    private Activity mActivity;
    private ShouHuListView.ShouHuListener listener;

    public UserGridAdapter(Context context, ArrayList<RoomUser> items) {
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
        // A null entry is the marker for the load-more footer, so any position holding null gets
        // the footer layout.
        RoomUser user = getItem(position);
        if (user == null) {
            return LAYOUT_TYPE_LOADMORE;
        }
        return LAYOUT_TYPE_NORMAL;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // Unknown view types fall back to the grid item layout.
        switch (viewType) {
            case LAYOUT_TYPE_LOADMORE:
                return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
            case LAYOUT_TYPE_NORMAL:
                return LayoutInflater.from(getContext()).inflate(R.layout.item_shouhulist_grid, parent, false);
        }
        return LayoutInflater.from(getContext()).inflate(R.layout.item_shouhulist_grid, parent, false);
    }

    @Override
    protected UserListHolder createViewHolder(ViewGroup parent, View contentView, int viewType) {
        return new UserListHolder(contentView);
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    @Override
    protected void afterBindViewHolder(UserListHolder viewHolder, int i) {
        RoomUser user = getItem(i);
        if (user != null) {
            ItemClickListener clickListener = new ItemClickListener(user);
            // Measured once only, so every cell shares the same size. For example, a 1080 px main
            // view with spanSize 4 gives 270 px. If mainView has not been laid out yet, getWidth()
            // is 0, so the cache stays 0 and the next bind measures again.
            if (mItemWidth == 0) {
                if (mainView == null) {
                    // Without a main view, the full screen width is used as the grid width.
                    mItemWidth = ScreenUtil.getDisplayMetrics(getContext()).widthPixels / spanSize;
                } else {
                    mItemWidth = mainView.getWidth() / spanSize;
                }
            }
            // The height is set to the column width so that each cell comes out square.
            viewHolder.itemView.getLayoutParams().height = mItemWidth;

            // Each holder view is checked for null because the holder looks it up by id, and the
            // inflated layout may not contain it.
            if (viewHolder.tv_name != null) {
                viewHolder.tv_name.setText(user.nickname);
            }
            if (viewHolder.avatarView != null) {
                viewHolder.avatarView.setAvatarUrl(ApiUrls.getAvatarUrl(user.userid, user.update_avatar_time));
                viewHolder.avatarView.setGuiZuLevel(user.guizhu);
                viewHolder.avatarView.setLevels(user.vip_util, user.viplevel);
            }

            if (viewHolder.iv_icon != null) {
                viewHolder.iv_icon.setShouHu(user);
            }

            if (viewHolder.tv_time != null) {
                viewHolder.tv_time.setText(user.getGuardValidTime());
            }

            // A new listener is attached on every bind so that a recycled view reports the user it
            // is showing now.
            viewHolder.itemView.setOnClickListener(clickListener);
        } else {
            if (mainView == null) {
                // The footer spans the full grid width instead of one column.
                viewHolder.itemView.getLayoutParams().width = ScreenUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                viewHolder.itemView.getLayoutParams().width = mainView.getWidth();
            }
            // Only the first bind of the footer starts a load; later binds do nothing until
            // setIsLoadMore(false).
            if (isLoadMore == false) {
                isLoadMore = true;
                if (listLoadMoreListener != null) {
                    listLoadMoreListener.onLoadMore();
                }
            }
        }
    }

    public void setListener(ShouHuListView.ShouHuListener listener) {
        this.listener = listener;
    }

    private class ItemClickListener implements View.OnClickListener {
        private RoomUser user;

        public ItemClickListener(RoomUser user) {
            this.user = user;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The callback receives only the user's id, not the whole RoomUser.
                listener.onConfirm(user.userid);
            }
        }


    }

}

/*
 * Adapter for a grid of RoomUser entries in which a null entry stands for a loading footer rather
 * than a user. Its only binding work is on that footer: afterBindViewHolder widens it to the host
 * view or the screen and fires the load-more listener once, guarded by the isLoadMore latch. The
 * caller clears the latch with setIsLoadMore(false) once new data has arrived. Binding adds
 * nothing for real users.
 */
package com.bratetix.commonapp.widget.view.roomuser.onlineuser.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.userlist.adapter.UserListHolder;
import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.ScreenUtil;

public class UserGridAdapter extends BaseAdapter<UserListHolder, RoomUser> {

    private static final int LAYOUT_TYPE_LOADMORE = 0;
    private static final int LAYOUT_TYPE_NORMAL = 1;

    private Activity mActivity;

    private int mItemWidth;

    private int spanSize;//幅度 占多少格子
    private int itemSpace = 0;

    private View mainView;
    private boolean isLoadMore = false;


    private LoadMoreListener listLoadMoreListener;


    private int nowModule = 14;

    public UserGridAdapter(Context context, ArrayList<RoomUser> list) {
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

    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    public void setListLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.listLoadMoreListener = listLoadMoreListener;
    }

    /**
     * A null item at the position selects the footer type (0); any non-null user selects the
     * normal type (1).
     */
    @Override
    public int getItemViewType(int position) {
        RoomUser item = getItem(position);
        if (item == null) {
            return LAYOUT_TYPE_LOADMORE;
        }
        return LAYOUT_TYPE_NORMAL;
    }


    @Override
    public View createItemView(ViewGroup parent, int position) {
        return null;
    }

    @Override
    protected UserListHolder createViewHolder(ViewGroup parent, View convertView, int position) {
        UserListHolder holder = new UserListHolder(convertView);
        return holder;
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    /**
     * Only the footer is handled here: it is widened, and the first bind triggers a load request.
     */
    @Override
    protected void afterBindViewHolder(UserListHolder holder, int position) {
        RoomUser item = getItem(position);
        if (item == null) {
            // getWidth() on mainView is 0 until that view has been laid out; with no main view
            // set, the screen width from the display metrics is used instead.
            if (mainView == null) {
                holder.itemView.getLayoutParams().width = ScreenUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = mainView.getWidth();
            }
            // Latch: the first footer bind sets isLoadMore and calls onLoadMore once. Later binds
            // do nothing until the caller resets the flag, so scrolling the footer in and out does
            // not request the same page twice.
            if (!isLoadMore) {
                isLoadMore = true;
                if (listLoadMoreListener != null) {
                    listLoadMoreListener.onLoadMore();
                }
            }
            return;
        }

    }


}

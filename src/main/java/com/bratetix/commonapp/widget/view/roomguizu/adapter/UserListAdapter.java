/*
 * Binds RoomUser entries into rows, with a null entry standing for a loading footer.
 * createItemView inflates the footer layout for null entries and the row layout otherwise.
 * UserListHolder finds the row's child views, and afterBindViewHolder fills each one it finds from
 * the user. Binding the footer requests more data once, until setIsLoadMore(false) re-arms the
 * request. A row tap goes through RoomUserClickListener to the AudioRoomUserListener given to
 * setListener, passing the user's id.
 */
package com.bratetix.commonapp.widget.view.roomguizu.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;
import com.bratetix.commonapp.widget.view.roomuser.onlineuser.AudioRoomUserListener;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.ScreenUtil;

public class UserListAdapter extends BaseAdapter<UserListHolder, RoomUser> {
    private static final int LAYOUT_TYPE_LOADMORE = 0;
    private static final int LAYOUT_TYPE_NORMAL = 1;

    private LoadMoreListener listLoadMoreListener;
    private int nowModule = 24;
    private Activity mActivity;
    private int mItemWidth;
    private boolean isLoadMore = false;
    private View mainView;
    private AudioRoomUserListener listener;

    public UserListAdapter(Context context, ArrayList<RoomUser> items) {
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
    public int getItemViewType(int i) {
        RoomUser user = getItem(i);
        if (user == null) {
            return LAYOUT_TYPE_LOADMORE;
        } else {
            return LAYOUT_TYPE_NORMAL;
        }
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == LAYOUT_TYPE_LOADMORE) {
            // attachToRoot is false because the RecyclerView attaches the view itself; parent
            // still supplies the layout params.
            return LayoutInflater.from(getContext()).inflate(
                    R.layout.item_common_list_loading_footer, parent, false);
        }
        if (viewType == LAYOUT_TYPE_NORMAL) {
            return LayoutInflater.from(getContext()).inflate(
                    R.layout.item_room_guizulist, parent, false);
        }
        // Reached only for a type other than 0 or 1, which getItemViewType never returns, so the
        // row layout is the fallback.
        return LayoutInflater.from(getContext()).inflate(
                R.layout.item_room_guizulist, parent, false);
    }

    @Override
    protected UserListHolder createViewHolder(ViewGroup p, View contentView, int popular) {
        return new UserListHolder(contentView);
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    @Override
    protected void afterBindViewHolder(UserListHolder holder, int position) {
        RoomUser user = getItem(position);
        if (user == null) {
            // Same width rule as the grid adapter: display width without a main view, otherwise
            // mainView's current width (0 before layout).
            if (mainView == null) {
                holder.itemView.getLayoutParams().width = ScreenUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = mainView.getWidth();
            }
            // isLoadMore blocks repeat requests while the footer is rebound; the owner must clear
            // it after the page arrives.
            if (!isLoadMore) {
                isLoadMore = true;
                if (listLoadMoreListener != null) {
                    listLoadMoreListener.onLoadMore();
                }
            }
            // Stops here because the footer has none of the row views. This also keeps the code
            // below from reading fields of the null entry.
            return;
        }
        // A fresh listener per bind captures this user, so a recycled holder reports the user it
        // was last bound to, not an earlier one.
        RoomUserClickListener clickListener = new RoomUserClickListener(user);

        // Each holder field is null when the row layout lacks that id, so every view is checked
        // before use.
        if (holder.tv_name != null) {
            holder.tv_name.setText(user.nickname);
        }
        if (holder.avatarView != null) {
            // The avatar address is built from the user's id and avatar update time; the same
            // guizhu value also drives the separate icon view below.
            holder.avatarView.setAvatarUrl(ApiUrls.getAvatarUrl(user.userid, user.update_avatar_time));
            holder.avatarView.setGuiZuLevel(user.guizhu);
            holder.avatarView.setLevels(user.vip_util, user.viplevel);
        }
        if (holder.iv_gender != null) {
            holder.iv_gender.setGender(null);
        }
        if (holder.levelView != null) {
            holder.levelView.setLevel(user.richlevel);
        }
        if (holder.iv_icon != null) {
            holder.iv_icon.setGuiZuLevel(user.guizhu);
        }
        // Set on every bind, replacing the listener left by the holder's previous user.
        holder.itemView.setOnClickListener(clickListener);
    }

    public void setListener(AudioRoomUserListener listener) {
        this.listener = listener;
    }

    private class RoomUserClickListener implements View.OnClickListener {
        private RoomUser roomUser;

        public RoomUserClickListener(RoomUser roomUser) {
            this.roomUser = roomUser;
        }

        @Override
        public void onClick(View view) {
            // listener is read at click time, so one set after binding still gets clicks; with
            // none set, the tap is ignored.
            if (listener != null) {
                listener.onUserClick(roomUser.userid);
            }
        }
    }
}

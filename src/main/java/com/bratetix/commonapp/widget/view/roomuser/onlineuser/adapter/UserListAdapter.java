/*
 * Adapter for the list of users in a room, where a null RoomUser marks a loading footer.
 * getItemViewType and createItemView pick between the footer layout and a user row, and nowModule
 * chooses which row layout is used. afterBindViewHolder either widens the footer and requests more
 * data once through LoadMoreListener, or fills the row with nickname, avatar and levels and
 * attaches a click handler. A click passes the user's id to the AudioRoomUserListener set by
 * setListener. After a load finishes, the caller must call setIsLoadMore(false), or the footer
 * will not request again.
 */
package com.bratetix.commonapp.widget.view.roomuser.onlineuser.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.userlist.adapter.UserListHolder;
import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;
import com.bratetix.commonapp.widget.view.roomuser.onlineuser.AudioRoomUserListener;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.ScreenUtil;

public class UserListAdapter extends BaseAdapter<UserListHolder, RoomUser> {
    private static final int LAYOUT_TYPE_LOADMORE = 0;
    private static final int LAYOUT_TYPE_NORMAL = 1;


    private AudioRoomUserListener listener;
    private Activity mActivity;

    private int mItemWidth;


    private View mainView;
    private boolean isLoadMore = false;


    private LoadMoreListener listLoadMoreListener;


    /**
     * Only the value 20 is tested: it inflates the room-online row layout, and any other value
     * inflates the summary row layout.
     */
    private int nowModule = 20;//直播间中的 ；当前页可取值： 直播间（20）

    public UserListAdapter(Context context, ArrayList<RoomUser> list) {
        super(context, list);
    }


    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }


    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    public void setListLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.listLoadMoreListener = listLoadMoreListener;
    }

    /**
     * Null entries report type 0 (footer) and real users report type 1, which matches the values
     * createItemView checks.
     */
    @Override
    public int getItemViewType(int position) {
        RoomUser item = getItem(position);
        if (item == null) {
            return LAYOUT_TYPE_LOADMORE;
        }
        return LAYOUT_TYPE_NORMAL;
    }

    /**
     * The int argument is compared against the two type constants. 0 inflates the loading footer;
     * 1 inflates a row chosen by nowModule; any other value falls back to the summary row.
     */
    @Override
    public View createItemView(ViewGroup parent, int position) {
        if (position == LAYOUT_TYPE_LOADMORE) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        } else if (position == LAYOUT_TYPE_NORMAL) {
            if (nowModule == 20) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_roomonline, parent, false);
            } else {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_sumary, parent, false);
            }
        } else {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_sumary, parent, false);
        }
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
     * Footer positions return early after sizing and the load-more check, so the user binding
     * below runs only for non-null items.
     */
    @Override
    protected void afterBindViewHolder(UserListHolder holder, int position) {
        RoomUser item = getItem(position);
        if (item == null) {
            // The footer takes the host view's width, or the screen width when no main view was
            // set; mainView.getWidth() stays 0 until that view has been laid out.
            if (mainView == null) {
                holder.itemView.getLayoutParams().width = ScreenUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = mainView.getWidth();
            }
            // The first footer bind sets the latch and calls onLoadMore once. Further binds are
            // ignored until setIsLoadMore(false) is called.
            if (!isLoadMore) {
                isLoadMore = true;
                if (listLoadMoreListener != null) {
                    listLoadMoreListener.onLoadMore();
                }
            }
            return;
        }
        // A new listener is made on each bind and holds this item, so a recycled row reports the
        // user it currently shows.
        ItemClickListener clickListener = new ItemClickListener(item);
        // Each child view is filled only if the holder found it, so a row layout without one of
        // these views still binds.
        if (holder.tv_name != null) {
            holder.tv_name.setText(item.nickname);
        }
        if (holder.avatarView != null) {
            // The avatar URL is built from the user id and the avatar update time, so a changed
            // update time gives a different URL.
            holder.avatarView.setAvatarUrl(ApiUrls.getAvatarUrl(item.userid, item.update_avatar_time));
            holder.avatarView.setGuiZuLevel(item.guizhu);
            holder.avatarView.setLevels(item.vip_util, item.viplevel);
        }
        if (holder.levelView != null) {
            holder.levelView.setLevel(item.richlevel);
        }


        holder.itemView.setOnClickListener(clickListener);
    }

    public void setListener(AudioRoomUserListener listener) {
        this.listener = listener;
    }

    /**
     * The outer listener field is read at click time rather than when the row is bound, so calling
     * setListener after rows are bound still takes effect.
     */
    private class ItemClickListener implements View.OnClickListener {

        private RoomUser user;

        public ItemClickListener(RoomUser user) {
            this.user = user;
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onUserClick(user.userid);
            }
        }
    }
}

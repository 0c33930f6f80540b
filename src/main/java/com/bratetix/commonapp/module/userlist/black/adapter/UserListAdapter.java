/*
 * Binds a vertical list of blocked, banned or kicked users, where a null entry stands for a
 * loading footer. createItemView inflates the footer or the user row by view type.
 * afterBindViewHolder either sizes the footer and asks for the next page once, or fills the row
 * and attaches an ItemClickListener. That listener opens the user's profile, or, for the status
 * icon, calls onRemoveClick, which picks a BlackListRequest call from the item's type. setActivity
 * must be called before any click, and setRoomNumber before a type-1 removal.
 */
package com.bratetix.commonapp.module.userlist.black.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.userlist.black.BlackListRequest;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.black.BlackUserItem;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.ScreenUtil;

public class UserListAdapter extends BaseAdapter< UserListHolder , BlackUserItem > {
    private int nowModule = 16; // 当前模块
    private Activity mActivity;
    private LoadMoreListener listLoadMoreListener;
    private boolean isLoadMore = false;
    private String mRoomNumber;
    private int mItemWidth;

    private static final int LAYOUT_TYPE_LOADMORE = 0;
    private static final int LAYOUT_TYPE_NORMAL = 1;

    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }

    public void setRoomNumber(String roomnumber) {
        this.mRoomNumber = roomnumber;
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public UserListAdapter(Context context, ArrayList<BlackUserItem> list) {
        super(context, list);
    }

    @Override
    public int getItemViewType(int position) {
        BlackUserItem item = getItem(position);
        if (item == null) {
            return LAYOUT_TYPE_LOADMORE;
        }
        return LAYOUT_TYPE_NORMAL;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // The footer layout is used only for the load-more type. The normal type and any other
        // value get the black-list row.
        if (viewType == LAYOUT_TYPE_LOADMORE) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        } else if (viewType == LAYOUT_TYPE_NORMAL) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_black, parent, false);
        } else {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_black, parent, false);
        }
    }

    @Override
    protected UserListHolder createViewHolder(ViewGroup parent, View view, int viewType) {
        return new UserListHolder(view);
    }

    /**
     * One instance serves both the status icon and the whole row of an item. It keeps the item so
     * the removal can read its type and the user's id.
     */
    private class ItemClickListener implements View.OnClickListener {
        private BlackUserItem item;
        private User user;

        public ItemClickListener(BlackUserItem item) {
            this.item = item;
            user = item.user;
        }

        @Override
        public void onClick(View v) {
            // Only the status icon triggers a removal. A click anywhere else on the row falls to
            // default and opens the user's profile.
            switch (v.getId()) {
                case R.id.iv_status:
                    onRemoveClick(item.type, user.id);
                    break;
                default:
                    BlackListRequest.openUserInfo(mActivity, user);
                    break;
            }
        }
    }

    /**
     * The tag is the item's type. It selects removeBlackUser for 3, postBanRemoval for 0 and
     * unkickUser with the stored room number for 1. Any other value does nothing. For 3 and 1 the
     * activity is cast to BaseActivity, so it must be one.
     */
    private void onRemoveClick(int tag, String touserid) {
        // The request helper is created on the first removal click from the activity's
        // Application, and then reused for later clicks.
        if (userHelper == null) {
            userHelper = new BlackListRequest(mActivity.getApplication());
        }

        if (3 == tag) {
            userHelper.removeBlackUser((BaseActivity) mActivity, touserid);
        } else if (tag == 0) {
            userHelper.postBanRemoval(touserid);
        } else if (1 == tag) {
            userHelper.unkickUser((BaseActivity) mActivity, mRoomNumber, touserid);
        }

    }

    private BlackListRequest userHelper;

    @Override
    protected void afterBindViewHolder(UserListHolder holder, int position) {
        BlackUserItem item = getItem(position);
        // This is the same footer handling as the grid adapter. It uses the width of mainView, or
        // of the screen when no main view was set, and onLoadMore fires once until
        // setIsLoadMore(false) allows it again.
        if (item == null) {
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
        } else {
            // The holder's views differ between layouts, so each one is null-checked and only the
            // views that are present are filled.
            ItemClickListener listener = new ItemClickListener(item);
            User user = item.user;
            if (holder.tv_name != null) {
                holder.tv_name.setText(user.nickname);
            }
            if (holder.avatarView != null) {
                holder.avatarView.setAvatarUrl(ApiUrls.getAvatarUrl(user.id, user.update_avatar_time));
                holder.avatarView.setGuiZuLevel(user.guizhu);
                holder.avatarView.setLevels(user.vip_util, user.viplevel);
            }
            if (holder.iv_gender != null) {
                holder.iv_gender.setGender(user.gender);
            }
            if (holder.levelView != null) {
                holder.levelView.setLevel(user.rank_id);
            }
            if (holder.tv_sumary != null) {
                holder.tv_sumary.setSummary(user.summary);
            }
            // The status icon is drawn from item.type, the same value onRemoveClick uses to pick
            // the call. This keeps what the icon shows in line with what a tap on it does.
            if (holder.iv_status != null) {
                holder.iv_status.setStatus(item.type);
                holder.iv_status.setOnClickListener(listener);
            }
            holder.itemView.setOnClickListener(listener);
        }
    }

    private View mainView;



    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    public void setListLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.listLoadMoreListener = listLoadMoreListener;
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }
}

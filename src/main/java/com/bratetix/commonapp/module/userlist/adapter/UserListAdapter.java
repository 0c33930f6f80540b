/*
 * Adapter for a paged list of User in which a null entry is the loading footer. getItemViewType
 * and createItemView choose between the footer layout and the summary row layout.
 * afterBindViewHolder either triggers one load-more request or fills a UserListHolder. It also
 * wires the row and its follow icon to a single click listener. UserClickListener tells these two
 * apart by view id, then either sends follow or unfollow through a UserManager created on first
 * use, or opens the user's page.
 */
package com.bratetix.commonapp.module.userlist.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.user.UserManager;
import com.bratetix.commonapp.module.userlist.UserListHelper;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.ScreenUtil;

/**
 * Paged user list (search results) with a null item acting as the loading footer. A tap on the
 * follow icon toggles follow; a tap elsewhere opens the user's page.
 */
public class UserListAdapter extends BaseAdapter<UserListHolder, User> {
    private static final int LAYOUT_TYPE_LOADMORE = 0;
    private static final int LAYOUT_TYPE_NORMAL = 1;
    private int nowModule = 5;
    private Activity mActivity;
    private View mainView;
    private boolean isLoadMore = false;
    private LoadMoreListener listLoadMoreListener;
    /**
     * Created lazily on the first follow tap, then reused by the listeners of every row.
     */
    private UserManager userHelper;

    public UserListAdapter(Context context, ArrayList<User> data) {
        super(context, data);
    }

    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setMainView(View view) {
        this.mainView = view;
    }

    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    public void setListLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.listLoadMoreListener = listLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the footer, so a data list of [u1, null] yields types 1, 0.
        if (getItem(position) == null) {
            return LAYOUT_TYPE_LOADMORE;
        }
        return LAYOUT_TYPE_NORMAL;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == LAYOUT_TYPE_LOADMORE) {
            // attachToRoot is false, so the RecyclerView adds the row itself while parent still
            // supplies the layout params.
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        }
        return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_sumary, parent, false);
    }

    @Override
    protected UserListHolder createViewHolder(ViewGroup parent, View view, int viewType) {
        return new UserListHolder(view);
    }

    @Override
    protected void afterBindViewHolder(UserListHolder holder, int position) {
        // getItem gives null for the footer entry, and every user-field access below relies on the
        // early return in that branch.
        User user = getItem(position);
        if (user == null) {
            if (mainView == null) {
                holder.itemView.getLayoutParams().width = ScreenUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = mainView.getWidth();
            }
            // fires once per load; the caller resets it with setIsLoadMore(false) when the next page arrives
            if (!isLoadMore) {
                isLoadMore = true;
                if (listLoadMoreListener != null) {
                    listLoadMoreListener.onLoadMore();
                }
            }
            // Keeps the footer from receiving user bindings or click listeners.
            return;
        }
        // A new listener is made on each bind and shared by the row and its follow icon. This way
        // a recycled holder always acts on the user now at this position.
        UserClickListener listener = new UserClickListener(user);
        // Each view is null-checked because the holder leaves a field null when the inflated
        // layout has no view with that id.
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
        if (holder.iv_status != null) {
            // Shows the follow state stored on this User at bind time; the tap itself does not
            // change the icon.
            holder.iv_status.setData(user.isFollow());
            holder.iv_status.setOnClickListener(listener);
        }
        // Set on every bind, so the click goes to the current user and not to the one the holder
        // showed before.
        holder.itemView.setOnClickListener(listener);
    }

    /**
     * Inner, non-static class, so it can read mActivity and share the adapter's single userHelper.
     */
    private class UserClickListener implements View.OnClickListener {
        private User user;

        public UserClickListener(User user) {
            this.user = user;
        }

        @Override
        public void onClick(View v) {
            // Both the row and the icon use this listener, so the clicked view's id is the only
            // thing that separates a follow toggle from opening the page.
            if (v.getId() == R.id.iv_status) {
                // the follow state is refreshed after the FollowUserData event writes it back to the list
                if (userHelper == null) {
                    // Built from mActivity's application, so setActivity must be called before any
                    // tap, or this line throws a NullPointerException.
                    userHelper = new UserManager(mActivity.getApplication());
                }
                // The stored follow state picks the call: a user whose isFollow() is true gets
                // unfollowUser, any other user gets followUser.
                if (user.isFollow()) {
                    // mActivity is cast to BaseActivity, so the activity given to setActivity must
                    // be one.
                    userHelper.unfollowUser((BaseActivity) mActivity, user.id);
                } else {
                    userHelper.followUser((BaseActivity) mActivity, user.id);
                }
            } else {
                // Any view other than the follow icon, which in practice is the row itself, passes
                // the whole User on.
                UserListHelper.openUser(mActivity, user);
            }
        }
    }
}

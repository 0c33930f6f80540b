/*
 * Binds FanFavItem entries into a flat list in which a null item is a loading footer and every
 * other item is a user row. Binding the footer fires one load-more callback, guarded by
 * isLoadMore, until the caller resets it. User rows pick one of two layouts by nowModule and are
 * filled with profile fields and the item's source. A tap on iv_status follows or unfollows
 * through UserManager; a tap elsewhere launches a chat route or the user page. setActivity must be
 * called first, and the activity must be a BaseActivity.
 */
package com.bratetix.commonapp.module.user.friend.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.user.UserManager;
import com.bratetix.commonapp.module.userlist.UserListHelper;
import com.bratetix.commonapp.module.userlist.adapter.UserListHolder;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.friend.FanFavItem;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.ScreenUtil;

public class UserListAdapter extends BaseAdapter<UserListHolder, FanFavItem> {
    /**
     * With the default of 5, rows use item_userlist_sumary and taps open the user page.
     */
    private int nowModule = 5;
    private Activity mActivity;
    private int mItemWidth;

    public UserListAdapter(Context context, ArrayList<FanFavItem> data) {
        super(context, data);
    }

    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    private static final int LAYOUT_TYPE_LOADMORE = 0;
    private static final int LAYOUT_TYPE_NORMAL = 1;

    @Override
    public int getItemViewType(int position) {
        FanFavItem item = getItem(position);
        if (item == null) {
            return LAYOUT_TYPE_LOADMORE;
        }
        return LAYOUT_TYPE_NORMAL;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // For example, nowModule 19, 21, 22 or 23 gives item_userlist_msgfriend, while 14, 30 or
        // any other value gives item_userlist_sumary. A viewType other than the two known ones
        // also falls back to item_userlist_sumary.
        if (viewType == LAYOUT_TYPE_LOADMORE) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        } else if (viewType == LAYOUT_TYPE_NORMAL) {
            if (nowModule == 19) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_msgfriend, parent, false);
            } else if (nowModule == 21) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_msgfriend, parent, false);
            } else if (nowModule == 23) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_msgfriend, parent, false);
            } else if (nowModule == 22) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_msgfriend, parent, false);
            } else if (nowModule == 14) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_sumary, parent, false);
            } else if (nowModule == 30) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_sumary, parent, false);
            }
            return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_sumary, parent, false);
        }
        return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_sumary, parent, false);
    }

    @Override
    protected UserListHolder createViewHolder(ViewGroup parent, View view, int viewType) {
        return new UserListHolder(view);
    }

    private View mainView;

    public void setMainView(View view) {
        this.mainView = view;
    }

    @Override
    protected void afterBindViewHolder(UserListHolder holder, int position) {
        FanFavItem item = getItem(position);
        // The footer spans mainView's width when that is set, otherwise the screen width.
        if (item == null) {
            if (mainView == null) {
                holder.itemView.getLayoutParams().width = ScreenUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = mainView.getWidth();
            }
            // The latch is set before calling the listener, so rebinding the footer sends no
            // duplicate request until setIsLoadMore(false).
            if (!isLoadMore) {
                isLoadMore = true;
                if (listLoadMoreListener != null) {
                    listLoadMoreListener.onLoadMore();
                }
            }
        } else {
            // Every optional view is null-checked because the two layouts need not contain the
            // same views.
            User user = item.getUser();
            UserClickListener listener = new UserClickListener(user);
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
            if (holder.iv_status != null) {
                holder.iv_status.setData(user.isFollow());
                holder.iv_status.setOnClickListener(listener);
            }
            if (holder.tv_sumary != null) {
                holder.tv_sumary.setSummary(user.summary);
            }
            if (holder.tv_source != null) {
                // The source view receives both the summary and the item's source value.
                holder.tv_source.setSource(user.summary, item.source);
            }
            // Unlike the grouped adapter, rows here get no long-press action.
            holder.itemView.setOnClickListener(listener);
        }

    }

    private class UserClickListener implements View.OnClickListener {
        private User user;

        public UserClickListener(User user) {
            this.user = user;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // iv_status and the row share this listener, so the view id decides between toggling
            // follow and navigating.
            if (id == R.id.iv_status) {
                onFollowClick(user.is_follow, user.id);
            } else {
                // For example, nowModule 23 launches ROOMCHATACTIVITY, 22 launches CHATACTIVITY
                // and 14 opens the user page. Both chat routes receive USERID and NICKNAME extras.
                if (nowModule == 19 || nowModule == 23) {
                    Intent data = new Intent();
                    data.putExtra("USERID", user.id);
                    data.putExtra("NICKNAME", user.nickname);
                    ActivityRouter.getActivity("ROOMCHATACTIVITY").launch(mActivity, data);
                } else if (nowModule == 21 || nowModule == 22) {
                    Intent data = new Intent();
                    data.putExtra("USERID", user.id);
                    data.putExtra("NICKNAME", user.nickname);
                    ActivityRouter.getActivity("CHATACTIVITY").launch(mActivity, data);
                } else {
                    UserListHelper.openUser(mActivity, user);
                }
            }
        }
    }

    private UserManager userHelper;

    /**
     * isFollow "1" means the user is already followed, so the call unfollows. Any other value,
     * including null, follows, because "1".equals(null) is false. The UserManager is created
     * lazily from the activity's application.
     */
    private void onFollowClick(String isFollow, String userid) {
        if (userHelper == null) {
            userHelper = new UserManager(mActivity.getApplication());
        }
        if ("1".equals(isFollow)) {
            userHelper.unfollowUser((BaseActivity) mActivity, userid);
        } else {
            userHelper.followUser((BaseActivity) mActivity, userid);
        }
    }

    /**
     * Starts false, so the first footer bind triggers a load. Callers reset it through
     * setIsLoadMore after each page.
     */
    private boolean isLoadMore = false;
    private LoadMoreListener listLoadMoreListener;

    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    public void setListLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.listLoadMoreListener = listLoadMoreListener;
    }
}

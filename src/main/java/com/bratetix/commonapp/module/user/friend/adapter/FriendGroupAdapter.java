/*
 * Binds a list of FanFavItem entries to a grouped list in which each group header is the first
 * letter of the user's nickname after PinyinUtil conversion, upper-cased. Each row shows the
 * user's avatar, name, gender, level, follow state and summary. A tap launches a chat route or the
 * user page, chosen by nowModule, and a long press opens a delete dialog that unfollows that user
 * on confirm. A null item gets only a width and no user data. setActivity must be called before
 * any click, because navigation, the dialog and unfollowing all use mActivity.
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
import com.bratetix.commonapp.module.message.activity.DeleteFriendDialog;
import com.bratetix.commonapp.module.user.UserManager;
import com.bratetix.commonapp.module.userlist.UserListHelper;
import com.bratetix.commonapp.module.userlist.adapter.UserListHolder;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.friend.FanFavItem;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.base.BaseGroupAdapter;

import java.util.ArrayList;

import lib.util.ScreenUtil;
import lib.util.pinyin.PinyinUtil;

public class FriendGroupAdapter extends BaseGroupAdapter<FriendHeadtHolder, UserListHolder, FanFavItem> {
    private int mItemWidth;
    /**
     * The default of 21 makes taps launch CHATACTIVITY until setNowModule changes it.
     */
    private int nowModule = 21;
    private Activity mActivity;

    public FriendGroupAdapter(Context context, ArrayList<FanFavItem> data) {
        super(context, data);
    }

    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * When set, null-item rows take this view's current width; otherwise they take the full screen
     * width.
     */
    private View mainView;

    public void setMainView(View view) {
        this.mainView = view;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // Every row uses the same layout whatever its viewType.
        int layoutid = R.layout.item_userlist_msgfriend;
        return LayoutInflater.from(getContext()).inflate(layoutid, parent, false);
    }

    @Override
    public View createGroupItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_msg_friend_head, parent, false);
    }

    @Override
    protected FriendHeadtHolder createGroupHolder(ViewGroup parent, View itemView, int viewType) {
        return new FriendHeadtHolder(itemView);
    }

    @Override
    protected UserListHolder createViewHolder(ViewGroup parent, View view, int viewType) {
        return new UserListHolder(view);
    }

    @Override
    protected void afterBindViewHolder(UserListHolder holder, int position) {
        FanFavItem item = getItem(position);
        // A null item is a placeholder row: only its width is set, and no text or listeners are
        // bound to it.
        if (item == null) {
            if (mainView == null) {
                holder.itemView.getLayoutParams().width = ScreenUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = mainView.getWidth();
            }
        } else {
            User user = item.getUser();
            // The row and iv_status share this one listener. onClick branches only on nowModule,
            // so tapping either view takes the same route.
            UserClickListener listener = new UserClickListener(user);
            // A view that is absent from the inflated layout is null in the holder, so each view
            // is checked before it is filled.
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

            // Listeners are set again on every bind, so a recycled holder always acts on the user
            // it currently shows.
            holder.itemView.setOnClickListener(listener);
            holder.itemView.setOnLongClickListener(new UserLongClickListener(user));
        }

    }

    @Override
    public void onBindHeaderViewHolder(FriendHeadtHolder holder, int position) {
        // For example, a header string of "w" becomes "W", while the fallback "--" stays
        // unchanged.
        holder.tv_head.setText(getHeaderString(position).toUpperCase());
    }

    /**
     * Returns the first character of the converted nickname, or "--" for a null item. Any
     * exception also yields "--", such as a null user (NullPointerException) or an empty converted
     * string, where substring(0, 1) throws.
     */
    @Override
    public String getHeaderString(int index) {
        FanFavItem item = getItem(index);
        if (item == null) {
            return "--";
        } else {
            try {
                // Header is the first character of the converted nickname
                String result = PinyinUtil.toPinyin(item.getUser().nickname);
                return result.substring(0, 1);
            } catch (Exception e) {
                return "--";
            }
        }
    }

    /**
     * Holds the user bound to one row. With nowModule 19 it launches ROOMCHATACTIVITY, with 21
     * CHATACTIVITY, both with USERID and NICKNAME extras. Any other value opens the user page
     * through UserListHelper.
     */
    private class UserClickListener implements View.OnClickListener {
        private User user;

        public UserClickListener(User user) {
            this.user = user;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (nowModule == 19) {
                Intent data = new Intent();
                data.putExtra("USERID", user.id);
                data.putExtra("NICKNAME", user.nickname);
                ActivityRouter.getActivity("ROOMCHATACTIVITY").launch(mActivity, data);
            } else if (nowModule == 21) {
                Intent data = new Intent();
                data.putExtra("USERID", user.id);
                data.putExtra("NICKNAME", user.nickname);
                ActivityRouter.getActivity("CHATACTIVITY").launch(mActivity, data);
            } else {
                UserListHelper.openUser(mActivity, user);
            }
        }
    }

    private class UserLongClickListener implements View.OnLongClickListener {
        private User user;

        public UserLongClickListener(User user) {
            this.user = user;
        }

        @Override
        public boolean onLongClick(View view) {
            // A null user shows no dialog, but the press is still consumed.
            if (user != null) {
                showDeleteTip(user);
            }
            // Returning true consumes the long press so the row click does not also fire.
            return true;
        }
    }

    /**
     * The dialog is built once and reused. mDeleteUserId holds the id from the most recent long
     * press and is read when the user confirms.
     */
    private DeleteFriendDialog deleteFriendTip;
    private String mDeleteUserId;
    private UserManager userHelper;

    /**
     * The id is stored in a field rather than captured because the confirm listener is created
     * only once. Its captured state would stay tied to the first user, so reading the field makes
     * confirmation target the latest long-pressed user.
     */
    private void showDeleteTip(User user) {
        mDeleteUserId = user.id;
        if (deleteFriendTip == null) {
            deleteFriendTip = new DeleteFriendDialog(mActivity);
            deleteFriendTip.setConfirmListener(new DeleteFriendDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    unFollowUser();
                }
            });
        }
        deleteFriendTip.show();
    }

    /**
     * The UserManager is created lazily from the activity's application. mActivity must be a
     * BaseActivity, or the cast throws ClassCastException.
     */
    private void unFollowUser() {
        if (userHelper == null) {
            userHelper = new UserManager(mActivity.getApplication());
        }
        userHelper.unfollowUser((BaseActivity) mActivity, mDeleteUserId);
    }
}

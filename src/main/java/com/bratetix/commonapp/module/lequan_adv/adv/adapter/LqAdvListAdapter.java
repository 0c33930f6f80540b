/*
 * Binds ad items as rows of a linear list and assigns each row a view type. A row is ITEM_SELF
 * when its receiver is the signed-in user or is missing, and ITEM_OTHER otherwise. In module 32
 * the two types use different layouts; in module 31 every row uses item_my_lqadv. Binding fills
 * the receiver, cover, title and time views. One listener per item handles follow, manage and row
 * taps: manage opens the ad manage screen with the item attached, and a row tap either opens that
 * screen or forwards the receiver id, depending on the module.
 */
package com.bratetix.commonapp.module.lequan_adv.adv.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.user.UserManager;
import com.bratetix.commonapp.pojo.lequan_adv.LQAdvItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.StringUtil;

public class LqAdvListAdapter extends BaseAdapter<LqAdvHolder, LQAdvItem> {
    private View mainView;
    private UserManager userHelper;
    private Activity mActivity;
    private int nowModule = 31;
    private boolean isLoadMore = false;
    private LoadMoreListener listLoadMoreListener;
    /**
     * View types returned by getItemViewType. createItemView uses them to pick a layout, but only
     * in module 32.
     */
    private static final int ITEM_OTHER = 0;
    private static final int ITEM_SELF = 1;

    public LqAdvListAdapter(Context context, ArrayList<LQAdvItem> datas) {
        super(context, datas);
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

    /**
     * Example: with a signed-in user id of "100", a receiver id of "100" gives ITEM_SELF and "200"
     * gives ITEM_OTHER. A null item or a null receiver also gives ITEM_SELF.
     */
    @Override
    public int getItemViewType(int position) {
        LQAdvItem advitem = getItem(position);
        if (advitem != null) {
            User anchor = advitem.receiver;
            if (anchor != null) {
                UserCache userCache = UserCache.getInstance();
                //找出登录用户的item
                UserCache cache = userCache.getCache();
                if (cache.userid.equals(anchor.id)) {
                    return ITEM_SELF;
                } else {
                    return ITEM_OTHER;
                }
            } else {
                return ITEM_SELF;
            }
        }
        return ITEM_SELF;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // Module 32 shows the signed-in user's own ads with the item_my_lqadv layout and other
        // users' ads with item_room_lqadv. Module 31 ignores viewType.
        if (nowModule == 32) {
            if (viewType == ITEM_SELF) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_my_lqadv, parent, false);
            } else {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_room_lqadv, parent, false);
            }
        } else if (nowModule == 31) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_my_lqadv, parent, false);
        }
        return super.createItemView(parent, viewType);
    }

    @Override
    protected LqAdvHolder createViewHolder(ViewGroup parent, View view, int viewType) {
        return new LqAdvHolder(view);
    }

    @Override
    protected void afterBindViewHolder(final LqAdvHolder holder, int position) {
        final LQAdvItem item = getItem(position);
        if (item == null) {
            return;
        }

        // The listener is created before the receiver block so the follow button can use it there.
        // The follow button is wired only when a receiver exists, because the follow branch reads
        // item.receiver without a null check.
        final ListItemClickListener itemClickListener = new ListItemClickListener(item);

        final User anchor = item.receiver;
        if (anchor != null) {
            if (holder.tv_follow != null) {
                holder.tv_follow.setData(anchor.isFollow());
                holder.tv_follow.setOnClickListener(itemClickListener);
            }
            if (holder.tv_name != null) {
                holder.tv_name.setText(anchor.nickname);
            }
            if (holder.avatarView != null) {
                if (StringUtil.isEmpty(anchor.avatar) && !StringUtil.isEmpty(anchor.id)) {
                    //使用id拼接地址
                    holder.avatarView.setAvatarUrl(ApiUrls.getAvatarUrl(anchor.id, ""));
                } else {
                    holder.avatarView.setAvatarUrl(ApiUrls.getImageUrl(anchor.avatar));
                }
                holder.avatarView.setGuiZuLevel("");
                holder.avatarView.setLevels("", "");
            }
            if (holder.iv_gender != null) {
                holder.iv_gender.setGender(anchor.gender);
            }

            if (holder.levelView != null) {
                holder.levelView.setLevel(anchor.rank_id);
            }
            if (holder.tv_des != null) {
                String follownum = anchor.follow_num;
                String fansnum = anchor.fans_num;
                if (StringUtil.isEmpty(follownum)) follownum = "0";
                if (StringUtil.isEmpty(fansnum)) fansnum = "0";
                // Same format string as the grid, but the separator here is seven spaces instead
                // of one. Example: follow_num "3" and an empty fans_num give "3", "       ", "0".
                holder.tv_des.setText(String.format(getContext().getResources().getString(R.string.lqadv_item_room_des), follownum, "       ", fansnum));
            }
        }

        //iv_cover
        if (holder.iv_cover != null) {
            ImageLoader.loadWithPlaceholder(getContext(), holder.iv_cover, ApiUrls.getImageUrl(item.img));
        }
        if (holder.tv_title != null) {
            holder.tv_title.setText(item.topmsg);
        }
        if (holder.tv_time != null) {
            holder.tv_time.setText(String.format(getContext().getResources().getString(R.string.lqadv_item_timeformat), item.starttime, item.endtime));
        }
        if (holder.tv_manage != null) {
            holder.tv_manage.setOnClickListener(itemClickListener);
        }
        holder.itemView.setOnClickListener(itemClickListener);
    }

    private class ListItemClickListener implements View.OnClickListener {
        private LQAdvItem item;

        public ListItemClickListener(LQAdvItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_follow) {
                onFollowClick(item.receiver.is_follow, item.receiver.id);
            } else if (id == R.id.tv_manage) {
                // The whole item is passed as the "LQADV" extra to the screen that the router
                // resolves for "MYADMANAGEACTIVITY".
                Intent intent = new Intent();
                intent.putExtra("LQADV", item);
                ActivityRouter.getActivity("MYADMANAGEACTIVITY").launch(mActivity, intent);
            } else {
                // A row tap in module 32 forwards the receiver id only when both a listener and a
                // receiver are present. In module 31 it opens the same manage screen as tv_manage,
                // and in any other module it does nothing.
                if (nowModule == 32) {
                    if (listener != null && item.receiver != null) {
                        listener.onUserClick(item.receiver.id);
                    }
                } else if (nowModule == 31) {
                    Intent intent = new Intent();
                    intent.putExtra("LQADV", item);
                    ActivityRouter.getActivity("MYADMANAGEACTIVITY").launch(mActivity, intent);
                }
            }
        }
    }

    /**
     * An isFollow of "1" unfollows; anything else follows with source "1". The UserManager is
     * created on first use from mActivity, which must be set and must be a BaseActivity.
     */
    private void onFollowClick(String isFollow, String userid) {
        if (userHelper == null) {
            userHelper = new UserManager(mActivity.getApplication());
        }
        if ("1".equals(isFollow)) {
            userHelper.unfollowUser((BaseActivity) mActivity, userid);
        } else {
            userHelper.followUserWithSource((BaseActivity) mActivity, userid, "1");
        }

    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    /**
     * AdvListLoader passes its listener in during initAdapters. While it is null, module-32 row
     * taps do nothing.
     */
    private UserClickAdapter listener;

    public void setListener(UserClickAdapter listener) {
        this.listener = listener;
    }
}

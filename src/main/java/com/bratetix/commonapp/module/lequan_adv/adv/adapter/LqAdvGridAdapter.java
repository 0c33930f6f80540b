/*
 * Binds ad items into grid cells. The cell layout is chosen by nowModule, and the receiver, cover,
 * title and time views are filled from each item. Each bind creates one click listener for its
 * item and attaches it to the manage view, the follow button and the whole cell; the listener then
 * branches on the id of the view that was clicked. A follow click toggles the follow state through
 * UserManager. A cell tap in module 32 passes the receiver id to a ReceiverClickListener.
 */
package com.bratetix.commonapp.module.lequan_adv.adv.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.user.UserManager;
import com.bratetix.commonapp.pojo.lequan_adv.LQAdvItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.StringUtil;

public class LqAdvGridAdapter extends BaseAdapter<LqAdvHolder, LQAdvItem> {
    private View mainView;
    private UserManager userHelper;
    private Activity mActivity;
    /**
     * The default of 0 matches neither module, so cells come from the base adapter until
     * setNowModule is called.
     */
    private int nowModule = 0;
    private LoadMoreListener listLoadMoreListener;

    public LqAdvGridAdapter(Context context, ArrayList<LQAdvItem> datas) {
        super(context, datas);
    }

    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    private int spanSize;

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    private boolean isLoadMore = false;

    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    public void setListLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.listLoadMoreListener = listLoadMoreListener;
    }


    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // The layout depends only on the module; viewType is not consulted for modules 31 and 32.
        if (nowModule == 32) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_room_lqadv, parent, false);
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
        // A null item, such as the trailing entry that AdvListLoader can append, leaves the cell
        // unbound.
        if (item == null) {
            return;
        }
        final User anchor = item.receiver;
        if (anchor != null) {
            // Every holder view is null-checked, so a layout that lacks one of them still binds
            // without error.
            if (holder.tv_follow != null) {
                holder.tv_follow.setData(anchor.isFollow());
            }
            if (holder.tv_name != null) {
                holder.tv_name.setText(anchor.nickname);
            }
            if (holder.avatarView != null) {
                // The avatar URL is built from the user id only when the avatar is empty and an id
                // exists. In every other case the avatar path is used, even when both the avatar
                // and the id are empty.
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
                // Example: a follow_num of null and a fans_num of "12" format with the arguments
                // "0", " ", "12".
                if (StringUtil.isEmpty(follownum)) follownum = "0";
                if (StringUtil.isEmpty(fansnum)) fansnum = "0";
                holder.tv_des.setText(String.format(getContext().getResources().getString(R.string.lqadv_item_room_des), follownum, " ", fansnum));
            }
        }

        // A single listener is shared by the manage view, the follow button and the cell, and its
        // onClick branches on the id of the clicked view.
        final GridItemClickListener itemClickListener = new GridItemClickListener(item);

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
        if (holder.tv_follow != null) {
            // The follow click is wired only when a receiver exists, because the follow branch of
            // onClick reads item.receiver without a null check.
            holder.tv_follow.setOnClickListener(anchor != null ? itemClickListener : null);
        }
        holder.itemView.setOnClickListener(itemClickListener);
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    private class GridItemClickListener implements View.OnClickListener {
        private LQAdvItem item;

        public GridItemClickListener(LQAdvItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_follow) {
                onFollowClick(item.receiver.is_follow, item.receiver.id);
            } else if (id == R.id.tv_manage) {

            } else {
                // A row tap forwards the receiver id only in module 32, and only if a listener and
                // a receiver are set. Taps in module 31 and on tv_manage do nothing here.
                if (nowModule == 32) {
                    if (listener != null && item.receiver != null) {
                        listener.onReceiverClick(item.receiver.id);
                    }
                } else if (nowModule == 31) {
                }
            }
        }
    }

    /**
     * An isFollow of "1" means the receiver is already followed, so the click unfollows; any other
     * value, including null, follows with source "1". mActivity must be set through setActivity
     * and must be a BaseActivity for these casts to succeed.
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

    /**
     * Null by default, and AdvListLoader does not set it, so module-32 cell taps do nothing until
     * a caller supplies a listener.
     */
    private ReceiverClickListener listener;

    public void setListener(ReceiverClickListener listener) {
        this.listener = listener;
    }

    /**
     * A concrete class with an empty callback; callers subclass it and override onReceiverClick.
     */
    public static class ReceiverClickListener {
        public void onReceiverClick(String userid) {
        }
    }
}

/*
 * Binds DynamicItem rows in the post-list layout. A null item is the loading footer, which on its
 * first bind asks listLoadMoreListener for the next page. Every other item fills the author, time,
 * text, counters and like state, plus either a picture grid or a video cover. isLoadMore stays
 * true after that request until the owner clears it with setIsLoadMore. Clicks go through one
 * ItemClickListener per bound item to DynamicRepository for liking, buying and opening.
 */
package com.bratetix.commonapp.module.dynamic.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.DynamicRepository;
import com.bratetix.commonapp.module.dynamic.shoufei.VideoBuyTipDialog;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.BitmapCache;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.ScreenUtil;
import lib.util.TimeUtil;

/**
 * Post list (one post a row). A null item is the load-more footer; picture posts show a nine-picture grid, video posts their cover.
 */
public class DynamicListAdapter extends BaseAdapter<DynamicListHolder, DynamicItem> {

    private final static int LAYOUT_TYPE_LOADMORE = 0;
    private final static int LAYOUT_TYPE_NORMAL = 1;

    private Activity mActivity;
    private int nowModule = 7;
    private boolean isLoadMore = false;
    /**
     * When true, taps on the avatar are ignored.
     */
    private boolean isInUserInfo = false;
    /**
     * Used for like, unlike and buy. While it is null those taps do nothing, but rows still open
     * their posts.
     */
    private DynamicRepository dynamicListHelper;
    private LoadMoreListener listLoadMoreListener;
    /**
     * Width source for the footer and the picture cells. Without it the screen width is used.
     */
    private View mainView;

    public DynamicListAdapter(Context context, ArrayList<DynamicItem> list) {
        super(context, list);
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

    public void setListLoadMoreListener(LoadMoreListener listener) {
        this.listLoadMoreListener = listener;
    }

    public void setInUserInfo(boolean inUserInfo) {
        isInUserInfo = inUserInfo;
    }

    public void setDynamicListHelper(DynamicRepository dynamicListHelper) {
        this.dynamicListHelper = dynamicListHelper;
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    @Override
    public int getItemViewType(int position) {
        if (getItem(position) == null) {
            return LAYOUT_TYPE_LOADMORE;
        }
        return LAYOUT_TYPE_NORMAL;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == LAYOUT_TYPE_LOADMORE) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        }
        return LayoutInflater.from(getContext()).inflate(R.layout.item_dynamic_list, parent, false);
    }

    @Override
    protected DynamicListHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new DynamicListHolder(itemView);
    }

    @Override
    protected void afterBindViewHolder(DynamicListHolder holder, int position) {
        DynamicItem item = getItem(position);
        // Screen width when no mainView is set, otherwise the view's current width, read again on
        // every bind.
        int width = mainView == null ? ScreenUtil.getDisplayMetrics(getContext()).widthPixels : mainView.getWidth();
        if (item == null) {
            holder.itemView.getLayoutParams().width = width;
            if (!isLoadMore) {
                // The flag is set first, so a rebind during onLoadMore cannot ask a second time.
                isLoadMore = true;
                if (listLoadMoreListener != null) {
                    listLoadMoreListener.onLoadMore();
                }
            }
            return;
        }
        // One listener serves the avatar, the like icon and the row, and onClick tells them apart
        // by view id.
        ItemClickListener clickListener = new ItemClickListener(item);
        User user = item.user;

        if (holder.avatarView != null) {
            holder.avatarView.setAvatarUrl(ApiUrls.getAvatarUrl(user.id, user.update_avatar_time));
            holder.avatarView.setGuiZuLevel(user.guizhu);
            holder.avatarView.setLevels(user.vip_util, user.viplevel);
            holder.avatarView.setOnClickListener(clickListener);
        }
        if (holder.tv_name != null) {
            holder.tv_name.setText(user.nickname);
        }
        if (holder.tv_time != null) {
            holder.tv_time.setText(TimeUtil.format(item.getCreateTimeMS(), "yyyy-MM-dd HH:mm"));
        }
        if (holder.tv_content != null) {
            holder.tv_content.setText(item.content);
        }

        // picture posts show a nine-picture grid (each cell a third of the width), video posts their cover
        if (holder.ninepicView != null) {
            if (item.isPic()) {
                holder.ninepicView.setVisibility(View.VISIBLE);
                holder.ninepicView.setActivity(mActivity);
                // Example: with a width of 1080, each picture cell is 360 pixels; integer division
                // drops any remainder.
                holder.ninepicView.bindData(width / 3, item);
            } else {
                holder.ninepicView.setVisibility(View.GONE);
            }
        }
        if (holder.coverRL != null) {
            // The cover block shows only for posts that are not picture posts.
            holder.coverRL.setVisibility(item.isPic() ? View.GONE : View.VISIBLE);
        }
        if (holder.iv_cover != null && !item.isPic()) {
            // Locked videos get a blurred cover; the others get a normal cover with a placeholder.
            if (item.needShowLock()) {
                ImageLoader.loadBlurred(getContext(), holder.iv_cover, item.getVideoCover());
            } else {
                ImageLoader.loadWithPlaceholder(getContext(), holder.iv_cover, item.getVideoCover());
            }
        }
        if (holder.iv_lock != null) {
            // INVISIBLE rather than GONE keeps the lock's space in the layout.
            holder.iv_lock.setVisibility(item.needShowLock() ? View.VISIBLE : View.INVISIBLE);
        }

        if (holder.tv_viewnum != null) {
            // The counters are strings from the item and are shown as they are.
            holder.tv_viewnum.setText(item.view_num);
        }
        if (holder.tv_likenum != null) {
            holder.tv_likenum.setText(item.like_num);
        }
        if (holder.tv_commentnum != null) {
            holder.tv_commentnum.setText(item.comment_num);
        }
        if (holder.iv_likestatus != null) {
            // The like icon bitmaps are taken from the shared BitmapCache by drawable id.
            if (item.isZan()) {
                holder.iv_likestatus.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.like_on));
            } else {
                holder.iv_likestatus.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.like_no));
            }
            holder.iv_likestatus.setOnClickListener(clickListener);
        }
        // The whole row uses the same listener. Its id matches neither branch above, so it falls
        // through to the buy or open branch.
        holder.itemView.setOnClickListener(clickListener);
    }

    /**
     * The avatar opens the user page (not when already on it), the like icon toggles the like, the rest opens the post;
     * a paid video not yet bought first asks whether to buy it.
     */
    private class ItemClickListener implements View.OnClickListener {
        private DynamicItem item;

        public ItemClickListener(DynamicItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's id: the avatar, the like icon, or anything else
            // such as the row itself.
            int id = v.getId();
            if (id == R.id.avatarView) {
                if (!isInUserInfo) {
                    LiveListLoader.openUserInfo(mActivity, item.user);
                }
            } else if (id == R.id.iv_likestatus) {
                if (dynamicListHelper != null) {
                    // The current isZan state picks the call. The item itself is not changed here.
                    if (item.isZan()) {
                        // mActivity is cast to BaseActivity, so setActivity must be given a
                        // BaseActivity before likes or purchases are tapped.
                        dynamicListHelper.unstarDynamic((BaseActivity) mActivity, item.id);
                    } else {
                        dynamicListHelper.starDynamic((BaseActivity) mActivity, item.id);
                    }
                }
            } else if (item.needShowLock()) {
                showBuyVideoTip(item);
            } else {
                DynamicRepository.openDynamic(mActivity, item);
            }
        }
    }

    /** The tip dialog is made once; confirming buys the post tapped last. */
    private DynamicItem mOpItem;
    private VideoBuyTipDialog buyVideoTip;

    private void showBuyVideoTip(DynamicItem item) {
        mOpItem = item;
        if (buyVideoTip == null) {
            buyVideoTip = new VideoBuyTipDialog(mActivity);
            buyVideoTip.setCallback(new VideoBuyTipDialog.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    if (dynamicListHelper != null) {
                        dynamicListHelper.buyDynamicPhoto((BaseActivity) mActivity, mOpItem.id);
                    }
                }
            });
        }
        // The dialog's name text is set from the item's photo_cost each time it is shown.
        buyVideoTip.setVideoName(item.photo_cost);
        buyVideoTip.show();
    }
}

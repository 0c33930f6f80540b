/*
 * Binds dynamic items to RecyclerView cells in a grid, using a living or a video layout per item
 * and a loading footer for null entries. Cell width comes from the host view width, or the screen
 * width, divided by spanSize, and each column gets its own padding so every cover has the same
 * width. Taps on a cell, its avatar or its like icon go to one ItemClickListener, which opens user
 * info, stars or unstars the item through the DynamicRepository, or opens the item or offers to
 * unlock it. Binding the footer calls the load-more listener once, and a flag blocks more calls
 * until setIsLoadMore(false) clears it.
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

public class DynamicVideoAdapter extends BaseAdapter<DynamicListHolder, DynamicItem> {

    private Activity mActivity;

    private int nowModule = 8;

    private final static int LAYOUT_TYPE_NORMAL_VIDEO = 2;
    private final static int LAYOUT_TYPE_NORMAL_LIVING = 1;
    private final static int LAYOUT_TYPE_LOADMORE = 0;
    /**
     * Set true when the footer asks for the next page; while it is true, rebinding the footer does
     * not call onLoadMore again.
     */
    private boolean isLoadMore = false;

    private int spanSize;
    private int mCoverWidth;
    private int mItemWidth;

    private DynamicRepository dynamicListHelper;
    private LoadMoreListener listLoadMoreListener;
    private View mainView;
    private boolean isInUserInfo = false;
    private int itemSpace;//间隔
    private int itemSpaceExtra;//额外的间隔

    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }


    public DynamicVideoAdapter(Context context, ArrayList<DynamicItem> list) {
        super(context, list);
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

    /**
     * A null entry is the footer slot; a non-null item uses the living layout when isLiving() is
     * true and the video layout otherwise.
     */
    @Override
    public int getItemViewType(int position) {

        DynamicItem item = getItem(position);
        if (item == null) {
            return LAYOUT_TYPE_LOADMORE;
        } else if (item.isLiving()) {
            return LAYOUT_TYPE_NORMAL_LIVING;
        } else {
            return LAYOUT_TYPE_NORMAL_VIDEO;
        }
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == LAYOUT_TYPE_LOADMORE) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        } else if (viewType == LAYOUT_TYPE_NORMAL_VIDEO) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_dynamic_gridvideo, parent, false);
        } else if (viewType == LAYOUT_TYPE_NORMAL_LIVING) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_dynamic_living, parent, false);
        } else {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_dynamic_gridvideo, parent, false);
        }
    }

    @Override
    protected DynamicListHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new DynamicListHolder(itemView);
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    /**
     * A non-null item gets its size, content and click handling; the null footer is stretched to
     * full width and triggers load-more.
     */
    @Override
    protected void afterBindViewHolder(DynamicListHolder holder, int position) {

        DynamicItem item = getItem(position);
        if (item != null) {
            ItemClickListener clickListener = new ItemClickListener(item);

            // Item width is cached once it is positive. spanSize must be set before binding,
            // because zero throws ArithmeticException. If mainView has not been laid out yet its
            // width is 0, so the item width stays 0 and is worked out again on the next bind.
            if (mItemWidth == 0) {
                if (mainView == null) {
                    mItemWidth = ScreenUtil.getDisplayMetrics(getContext()).widthPixels / spanSize;
                } else {
                    mItemWidth = mainView.getWidth() / spanSize;
                }
            }


            if (itemSpace == 0) {
                itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.dynamic_gridvideo_space);
                itemSpaceExtra = getContext().getResources().getDimensionPixelSize(R.dimen.dynamic_gridvideo_space_extra);
            }
            // Cover width is what is left after the extra spacing on both outer edges and
            // itemSpace on both sides of each column, shared across the columns. With spanSize 2,
            // item width 540, itemSpace 10 and itemSpaceExtra 20 this gives (1080 - 40 - 40) / 2 =
            // 500.
            if (mCoverWidth == 0 && mItemWidth > 0) {
                mCoverWidth = (mItemWidth * spanSize - itemSpaceExtra * 2 - spanSize * 2 * itemSpace) / spanSize;
            }

            // Padding depends on the column so that each cover is mCoverWidth wide. With the
            // numbers above, the first column gets left 30 and right 10 and the last gets left 10
            // and right 30, which leaves 540 - 40 = 500 px in each; middle columns split the spare
            // width evenly.
            int row_item_index = position % spanSize;
            if (row_item_index == 0) {
                holder.itemView.setPadding(itemSpace + itemSpaceExtra, itemSpace, mItemWidth - mCoverWidth - itemSpace - itemSpaceExtra, itemSpace);
            } else if (row_item_index == spanSize - 1) {
                holder.itemView.setPadding(mItemWidth - mCoverWidth - itemSpace - itemSpaceExtra, itemSpace, itemSpaceExtra + itemSpace, itemSpace);
            } else {
                holder.itemView.setPadding((mItemWidth - mCoverWidth) / 2, itemSpace, (mItemWidth - mCoverWidth) / 2, itemSpace);
            }

            // Cover height is about four thirds of the item width, so 540 gives 719.
            if (nowModule == 38) {
                holder.coverRL.getLayoutParams().height = (int) (mItemWidth * 1.333f);
            } else {
                holder.coverRL.getLayoutParams().height = (int) (mItemWidth * 1.333f);
            }
            // user is read here and below without a null check, so every non-null item must carry
            // a user.
            User user = item.user;

            // Each view is null-checked, so a layout without that view is skipped. A locked item
            // shows a blurred cover.
            if (holder.iv_cover != null) {
                if (item.needShowLock()) {
                    ImageLoader.loadBlurred(getContext(), holder.iv_cover, ApiUrls.getImageUrl(user.live_banner));
                } else {
                    ImageLoader.loadWithPlaceholder(getContext(), holder.iv_cover, ApiUrls.getImageUrl(user.live_banner));
                }
            }


            if (holder.tv_viewnum != null) {
                holder.tv_viewnum.setText(item.view_num);
            }

            if (holder.tv_likenum != null) {
                holder.tv_likenum.setText(item.like_num);
            }

            if (holder.tv_content != null) {
                holder.tv_content.setText(item.content);
            }

            if (holder.tv_name != null) {
                holder.tv_name.setText(user.nickname);
            }

            if (holder.avatarView != null) {
                holder.avatarView.setAvatarUrl(ApiUrls.getAvatarUrl(user.id, user.update_avatar_time));
                holder.avatarView.setGuiZuLevel(user.guizhu);
                holder.avatarView.setLevels(user.vip_util, user.viplevel);
                holder.avatarView.setOnClickListener(clickListener);
            }

            if (holder.iv_likestatus != null) {
                if (item.isZan()) {
                    holder.iv_likestatus.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.like_on));
                } else {
                    holder.iv_likestatus.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.like_no));
                }
                holder.iv_likestatus.setOnClickListener(clickListener);
            }

            if (holder.iv_lock != null) {
                if (item.needShowLock()) {
                    holder.iv_lock.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_lock.setVisibility(View.INVISIBLE);
                }
            }

            // The whole cell uses the same listener; its view id falls to the default branch in
            // onClick.
            holder.itemView.setOnClickListener(clickListener);
        } else {
            // The footer spans the full width, taken from mainView when it is set and from the
            // screen otherwise.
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
        }
    }

    public void setDynamicListHelper(DynamicRepository dynamicListHelper) {
        this.dynamicListHelper = dynamicListHelper;
    }

    /**
     * Routes the tap by view id. The avatar opens user info unless setInUserInfo(true) was called,
     * and the like icon stars or unstars the item. Any other view opens the item, or shows the
     * unlock tip if the item is locked.
     */
    private class ItemClickListener implements View.OnClickListener {
        private DynamicItem item;

        public ItemClickListener(DynamicItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.avatarView:
                    if (isInUserInfo) {
                        return;
                    }
                    LiveListLoader.openUserInfo(mActivity, item.user);
                    break;
                case R.id.iv_likestatus:
                    doLike(item);
                    break;
                default:
                    if (item.needShowLock()) {
                        showBuyVideoTip(item);
                    } else {
                        DynamicRepository.openDynamic(mActivity, item);
                    }
                    break;
            }
        }
    }

    /**
     * The item the unlock dialog acts on. The dialog and its callback are built only once, so the
     * callback reads this field instead of keeping the first item it saw.
     */
    private DynamicItem mOpItem;

    /**
     * mActivity is cast to BaseActivity, so setActivity must be given one; nothing happens without
     * a repository.
     */
    private void doUnLock(DynamicItem item) {
        if (dynamicListHelper != null) {
            dynamicListHelper.buyDynamicPhoto((BaseActivity) mActivity, item.id);
        }
    }

    private VideoBuyTipDialog buyVideoTip;

    /**
     * The dialog is created on first use and then reused; mOpItem is set before show, so a confirm
     * unlocks the item tapped last.
     */
    private void showBuyVideoTip(DynamicItem item) {
        mOpItem = item;
        if (buyVideoTip == null) {
            buyVideoTip = new VideoBuyTipDialog(mActivity);
            buyVideoTip.setCallback(new VideoBuyTipDialog.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    doUnLock(mOpItem);
                }
            });
        }
        buyVideoTip.setVideoName(item.photo_cost);
        buyVideoTip.show();
    }

    /**
     * Calls unstar or star based on the item's current like state; the icon does not change here,
     * only on a later bind.
     */
    private void doLike(DynamicItem item) {
        if (dynamicListHelper != null) {
            if (item.isZan()) {
                dynamicListHelper.unstarDynamic((BaseActivity) mActivity, item.id);
            } else {
                dynamicListHelper.starDynamic((BaseActivity) mActivity, item.id);
            }
        }
    }

}

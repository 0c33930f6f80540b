/*
 * Binds a list of LiveItem entries into grid cells for several list screens, with the integer
 * nowModule choosing the layouts, spacing and click routing. A null item stands for the load-more
 * footer. getItemViewType picks a view type from the module and item flags, createItemView
 * inflates a layout for it, and afterBindViewHolder sends each item to either the live or the
 * video bind path. Both paths share lazily cached widths and spacing, so nowModule, spanSize and
 * mainView should be set before the first bind. setActivity must be called before any click,
 * because every click handler launches from mActivity.
 */
package com.bratetix.commonapp.module.hot.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.DynamicRepository;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.util.BitmapCache;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.ScreenUtil;
import lib.util.StringUtil;

public class LiveGridAdapter extends BaseAdapter<HotListHolder, LiveItem> {

    /**
     * View type codes returned by getItemViewType and matched in createItemView; the load-more
     * footer uses 0.
     */
    private static final int LAYOUT_TYPE_LOADMORE = 0;
    private static final int LAYOUT_TYPE_NORMAL = 1;
    private static final int LAYOUT_TYPE_NORMAL_GAMESHOW_HEAD = 2;
    private static final int LAYOUT_TYPE_NORMAL_GAMESHOW_ITEM = 3;
    private static final int LAYOUT_TYPE_NORMAL_VIDEO = 4;
    /**
     * Numeric module code; only 0, 1, 2, 4, 26, 29, 36 and 39 get their own normal layout, and 10
     * gets the game-show layouts.
     */
    private int nowModule = 0;
    /**
     * Guard so the footer calls the load-more listener once; it stays true until a caller passes
     * false to setIsLoadMore.
     */
    private boolean isLoadMore = false;
    private LoadMoreListener listLoadMoreListener;
    private Activity mActivity;
    /**
     * Width and spacing caches in pixels, where zero means not yet computed; they are filled on
     * the first bind and then reused.
     */
    private int mItemWidth;
    private int mCoverWidth;
    private int itemSpace;
    private int spanSize;
    private int itemSpaceExtra;
    /**
     * When set, its width replaces the screen width as the grid width.
     */
    private View mainView;
    /**
     * Created on the first like or unlike and reused after that.
     */
    private DynamicRepository dynamicListHelper;

    public LiveGridAdapter(Context context, ArrayList<LiveItem> list) {
        super(context, list);
    }

    /**
     * Set this before items are bound, because the view types and the one-time spacing lookup both
     * read it.
     */
    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Must be nonzero before any item is bound, because both bind paths divide by it and zero
     * would throw an ArithmeticException.
     */
    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    /**
     * Callers pass false after a page finishes loading so the footer can trigger another load.
     */
    public void setIsLoadMore(boolean b) {
        isLoadMore = b;
    }

    public void setListLoadMoreListener(LoadMoreListener l) {
        this.listLoadMoreListener = l;
    }

    /**
     * A null item means the footer. Module 10 splits items into head and grid cells, module 29
     * marks video items, and everything else is a normal cell.
     */
    @Override
    public int getItemViewType(int position) {
        LiveItem item = getItem(position);
        if (item == null) {
            return LAYOUT_TYPE_LOADMORE;
        }
        if (nowModule == 10) {
            if (item.native_isHead) {
                return LAYOUT_TYPE_NORMAL_GAMESHOW_HEAD;
            }
            return LAYOUT_TYPE_NORMAL_GAMESHOW_ITEM;

        }
        if (nowModule == 29) {
            if (item.isVideoItem()) {
                return LAYOUT_TYPE_NORMAL_VIDEO;
            }
        }
        return LAYOUT_TYPE_NORMAL;
    }

    @Override
    public View createItemView(ViewGroup viewGroup, int type) {
        // Inflates with attachToRoot false because the RecyclerView-style parent attaches the view
        // itself.
        if (type == LAYOUT_TYPE_LOADMORE) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, viewGroup, false);
        } else if (type == LAYOUT_TYPE_NORMAL) {
            if (nowModule == 0) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_live_hot_grid, viewGroup, false);
            }
            if (nowModule == 1) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_live_tag_grid, viewGroup, false);
            }
            if (nowModule == 39) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_live_search_grid, viewGroup, false);
            }
            if (nowModule == 4) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_live_city_grid, viewGroup, false);
            }
            if (nowModule == 2) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_live_new_grid, viewGroup, false);
            }
            if (nowModule == 36) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_live_clan_grid, viewGroup, false);
            }
            if (nowModule == 26) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_oto_grid, viewGroup, false);
            }
            if (nowModule == 29) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_live_near_grid, viewGroup, false);
            }
        } else if (type == LAYOUT_TYPE_NORMAL_GAMESHOW_HEAD) {
            if (nowModule == 10) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_gameshow_list_head, viewGroup, false);
            }

        } else if (type == LAYOUT_TYPE_NORMAL_GAMESHOW_ITEM) {
            if (nowModule == 10) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_gameshow_grid, viewGroup, false);
            }

        } else if (type == LAYOUT_TYPE_NORMAL_VIDEO) {
            if (nowModule == 29) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_dynamic_gridvideo_near, viewGroup, false);
            }
        }
        // Fallback for any type and module pair not matched above, for example a normal cell under
        // module 5, which gets the hot grid layout.
        return LayoutInflater.from(getContext()).inflate(R.layout.item_live_hot_grid, viewGroup, false);
    }

    @Override
    protected HotListHolder createViewHolder(ViewGroup viewGroup, View view, int type) {
        // One holder class serves every layout, so the bind code null-checks most holder views
        // before using them.
        return new HotListHolder(view);
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    @Override
    protected void afterBindViewHolder(HotListHolder holder, int position) {
        LiveItem item = getItem(position);
        if (item != null) {
            if (holder.tv_distance != null) {
                // An empty distance shows a fixed placeholder text instead of a blank.
                if (StringUtil.isEmpty(item.distance)) {
                    holder.tv_distance.setText("unKnow");
                } else {
                    holder.tv_distance.setText(item.distance);
                }
            }
            if (item.isVideoItem()) {
                afterBindVideoViewHolder(item, holder, position);
            } else {
                afterBindLiveViewHolder(item, holder, position);
            }
        } else {
            // The footer is stretched to the full grid width so it spans the whole row rather than
            // a single column.
            if (mainView == null) {
                holder.itemView.getLayoutParams().width = ScreenUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = mainView.getWidth();
            }
            // The first footer bind fires the listener and sets the guard, so later footer binds
            // stay silent until the flag is reset.
            if (isLoadMore == false) {
                isLoadMore = true;
                if (listLoadMoreListener != null) {
                    listLoadMoreListener.onLoadMore();
                }
            }
        }
    }

    private void afterBindLiveViewHolder(LiveItem item, HotListHolder holder, int position) {
        // This writes into the item itself; modules other than 0, 2 and 29 leave the item's
        // existing viewer_source as it is.
        switch (nowModule) {
            case 0:
                item.viewer_source = getContext().getResources().getString(R.string.viewer_source_hot);
                break;
            case 2:
                item.viewer_source = getContext().getResources().getString(R.string.viewer_source_new);
                break;
            case 29:
                item.viewer_source = getContext().getResources().getString(R.string.viewer_source_near);
                break;
        }
        LiveClickListener clickListener = new LiveClickListener(item);
        // View.getWidth returns 0 before layout, so a mainView that is not measured yet leaves
        // mItemWidth at zero and the width is computed again on the next bind.
        if (mItemWidth == 0) {
            if (mainView == null) {
                mItemWidth = ScreenUtil.getDisplayMetrics(getContext()).widthPixels / spanSize;
            } else {
                mItemWidth = mainView.getWidth() / spanSize;
            }
        }
        // Spacing is looked up once per adapter. Modules not listed here leave both values at
        // zero, so the lookup repeats on each bind and cells get no spacing. If a video bind ran
        // first, itemSpace is already nonzero and this lookup is skipped.
        if (itemSpace == 0) {
            if (nowModule == 0) {
                itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.home_hot_grid_space);
                itemSpaceExtra = getContext().getResources().getDimensionPixelSize(R.dimen.home_hot_grid_space_extra);
            } else if (nowModule == 39) {
                itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.home_hot_grid_space);
                itemSpaceExtra = getContext().getResources().getDimensionPixelSize(R.dimen.home_hot_grid_space_extra);
            } else if (nowModule == 1) {
                itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.taglive_grid_space);
                itemSpaceExtra = getContext().getResources().getDimensionPixelSize(R.dimen.taglive_grid_space);
            } else if (nowModule == 4) {
                itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.citylive_grid_space);
                itemSpaceExtra = getContext().getResources().getDimensionPixelSize(R.dimen.citylive_grid_space);
            } else if (nowModule == 2) {
                itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.newlive_grid_space);
                itemSpaceExtra = getContext().getResources().getDimensionPixelSize(R.dimen.newlive_grid_space_extra);
            } else if (nowModule == 10) {
                itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.gameshowlist_grid_space);
                itemSpaceExtra = getContext().getResources().getDimensionPixelSize(R.dimen.gameshowlist_grid_space);
            } else if (nowModule == 26) {
                itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.otolist_grid_space);
                itemSpaceExtra = getContext().getResources().getDimensionPixelSize(R.dimen.otolist_grid_space);
            } else if (nowModule == 36) {
                itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.clanlivelist_grid_space);
                itemSpaceExtra = getContext().getResources().getDimensionPixelSize(R.dimen.clanlivelist_grid_space);
            }
        }
        if (mCoverWidth == 0) {
            // Computed once and cached; example: itemWidth 360, span 2, extra 8, space 4 gives
            // (720-16-16)/2 = 344. Because the cached width is not reset by the setters, changing
            // span or spacing later requires a new adapter.
            mCoverWidth = (mItemWidth * spanSize - itemSpaceExtra * 2 - 2 * spanSize * itemSpace) / spanSize;
        }

        // first, last and middle columns get different side paddings
        int space = position % spanSize;
        if (space == 0) {
            holder.itemView.setPadding(itemSpace + itemSpaceExtra, itemSpace, mItemWidth - mCoverWidth - itemSpace - itemSpaceExtra, itemSpace);
        } else if (space == spanSize - 1) {
            holder.itemView.setPadding(mItemWidth - mCoverWidth - itemSpace - itemSpaceExtra, itemSpace, itemSpaceExtra + itemSpace, itemSpace);
        } else {
            holder.itemView.setPadding((mItemWidth - mCoverWidth) / 2, itemSpace, (mItemWidth - mCoverWidth) / 2, itemSpace);
        }
        // Head cells of module 10 skip the cover sizing and only show the category title. All
        // other cells get a square cover, because every branch multiplies by 1.0.
        if (nowModule == 10) {
            if (item.native_isHead) {
                if (holder.tv_gameshow_title != null) {
                    holder.tv_gameshow_title.setText(item.native_cate.catename_phone);
                }
                if (holder.gameshowHeadLL != null) {
                    holder.gameshowHeadLL.setOnClickListener(clickListener);
                }

            } else {
                // coverRL is dereferenced without a null check here and below, so every layout
                // that reaches these lines needs that view.
                holder.coverRL.getLayoutParams().height = (int) (mCoverWidth * 1.0f);
            }

        } else {
            if (nowModule == 0) {
                holder.coverRL.getLayoutParams().height = (int) (mCoverWidth * 1.0f);
            } else if (nowModule == 39) {
                holder.coverRL.getLayoutParams().height = (int) (mCoverWidth * 1.0f);
            } else {
                holder.coverRL.getLayoutParams().height = (int) (mCoverWidth * 1.0f);
            }
        }
        if (holder.iv_cover != null) {
            // item.anchor is dereferenced here and in the rest of this method without a null
            // check.
            ImageLoader.loadWithPlaceholder(getContext(), holder.iv_cover, ApiUrls.getImageUrl(item.anchor.live_banner));
        }
        if (holder.coverIconsView != null) {
            // The cover width is passed along so the icon overlay can size itself to the cover.
            holder.coverIconsView.setIcons(mCoverWidth, item.img1, item.img2, item.img3, item.img4);
        }
        if (holder.statusView != null) {
            holder.statusView.setData(item);
        }


        if (holder.livetitleView != null) {
            holder.livetitleView.setLiveTitle(item.showtitle);
        }
        if (holder.biaoqianView != null) {
            holder.biaoqianView.setYingXiang(item.yinxiang);
        }
        if (holder.tv_location != null) {
            holder.tv_location.setLocation(item.location);
        }

        User anchor = item.anchor;
        if (holder.tv_name != null) {
            holder.tv_name.setText(anchor.nickname);
        }
        if (holder.avatarView != null) {
            holder.avatarView.setAvatarUrl(ApiUrls.getAvatarUrl(anchor.id, anchor.update_avatar_time));
            holder.avatarView.setGuiZuLevel(anchor.guizhu);
            holder.avatarView.setLevels(anchor.vip_util, anchor.viplevel);
        }
        if (holder.iv_gender != null) {
            holder.iv_gender.setGender(anchor.gender);
        }
        if (holder.levelView != null) {
            holder.levelView.setLevel(anchor.rank_id);
        }
        if (holder.tv_summary != null) {
            holder.tv_summary.setSummary(anchor.summary);
        }
        if (holder.tv_price != null) {
            // The price string is built from the format resource, the anchor's one-to-one price
            // and the currency name held in TxtCache.
            holder.tv_price.setText(String.format(getContext().getResources().getString(R.string.OTO_txt_price_format), anchor.onetoone_money, TxtCache.getCache(App.initStack()).balance_name));
        }
        if (holder.genderAgeView != null) {
            holder.genderAgeView.setGender(anchor.gender);
            holder.genderAgeView.setAge(anchor.age);
        }
        if (holder.tv_fannum != null) {
            // An empty fan count shows "0" instead of a blank.
            if (StringUtil.isEmpty(anchor.fans_num)) {
                holder.tv_fannum.setText("0");
            } else {
                holder.tv_fannum.setText(anchor.fans_num);
            }
        }
        if (holder.numLL != null) {
            // INVISIBLE keeps the count's space in the layout for non-live items. tv_num is used
            // without its own null check, so it is expected whenever numLL is present.
            if (item.isLiving()) {
                holder.numLL.setVisibility(View.VISIBLE);
                holder.tv_num.setText(item.people_num);
            } else {
                holder.numLL.setVisibility(View.INVISIBLE);
            }
        }
        if (holder.userRL != null) {
            // The same listener is attached to several views, and onClick tells them apart by view
            // id.
            holder.userRL.setOnClickListener(clickListener);
        }
        holder.itemView.setOnClickListener(clickListener);
    }

    private void afterBindVideoViewHolder(LiveItem item, HotListHolder holder, int position) {
        VideoClickListener clickListener = new VideoClickListener(item);
        // Computes the same cached item width as the live path, so whichever path binds first
        // fixes it.
        if (mItemWidth == 0) {
            if (mainView == null) {
                mItemWidth = ScreenUtil.getDisplayMetrics(getContext()).widthPixels / spanSize;
            } else {
                mItemWidth = mainView.getWidth() / spanSize;
            }
        }
        // itemSpace is shared with the live path. If a live bind set it first, the video dimension
        // is never read and video cells use the live spacing.
        if (itemSpace == 0) {
            itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.dynamic_gridvideo_space);
            // Spacing changed, so the cover width is recomputed on the next live bind.
            mCoverWidth = 0;
        }


        // Worked example with itemSpace 6: the first column gets left 12 and right 6, the last
        // column gets left 6 and right 12, and middle columns get 6 on each side.
        int space = position % spanSize;
        if (space == 0) {

            holder.itemView.setPadding(itemSpace * 2, itemSpace, itemSpace, itemSpace);
        } else if (space == spanSize - 1) {
            holder.itemView.setPadding(itemSpace, itemSpace, itemSpace * 2, itemSpace);

        } else {
            holder.itemView.setPadding(itemSpace, itemSpace, itemSpace, itemSpace);

        }
        // The cell height is about four thirds of the column width; for example, 360 gives (int)
        // 479.88, which is 479.
        holder.itemView.getLayoutParams().height = (int) (mItemWidth * 1.333f);

        // Video items read their user from item.user, while live items read it from item.anchor.
        User anchor = item.user;
        if (holder.iv_cover != null) {
            ImageLoader.loadWithPlaceholder(getContext(), holder.iv_cover, ApiUrls.getImageUrl(anchor.live_banner));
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
            holder.tv_name.setText(anchor.nickname);
        }
        if (holder.avatarView != null) {
            holder.avatarView.setAvatarUrl(ApiUrls.getAvatarUrl(anchor.id, anchor.update_avatar_time));
            holder.avatarView.setGuiZuLevel(anchor.guizhu);
            holder.avatarView.setLevels(anchor.vip_util, anchor.viplevel);
        }

        if (holder.statusView != null) {
            holder.statusView.setData(item);
        }
        if (holder.iv_likestatus != null) {
            if (item.isZan()) {
                // The like icon bitmap comes from the shared BitmapCache and reflects the item's
                // current isZan state at bind time.
                holder.iv_likestatus.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.like_on));
            } else {
                holder.iv_likestatus.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.like_no));
            }
            // Clicks on the like icon are caught by id in VideoClickListener and go to doLike
            // instead of opening the item.
            holder.iv_likestatus.setOnClickListener(clickListener);
        }


        holder.itemView.setOnClickListener(clickListener);
    }


    /**
     * Holds the item bound at click time. Checks run in order: game-show head, user area, then
     * module 26, and otherwise the live item is opened.
     */
    private class LiveClickListener implements View.OnClickListener {
        private LiveItem item;

        public LiveClickListener(LiveItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.gameshowHeadLL) {
                // A TagItem is built from the head's category id and name, then passed under "TAG"
                // to the routed tag activity.
                TagItem tagItem = new TagItem();
                tagItem.id = item.native_cate.id;
                tagItem.name = item.native_cate.catename_phone;
                Intent intent = new Intent();
                intent.putExtra("TAG", tagItem);
                ActivityRouter.getActivity("TAGLIVEACTIVITY").launch(mActivity, intent);
                return;
            }
            if (id == R.id.userRL) {
                LiveListLoader.openUserInfo(mActivity, item.anchor);
                return;
            }
            if (nowModule == 26) {
                Intent intent = new Intent();
                // Module 26 opens a user profile with the user id and price instead of a live
                // room.
                intent.putExtra("USERID", item.anchor.id);
                intent.putExtra("PRICE", item.anchor.onetoone_money);
                ActivityRouter.getActivity("OTOUSERINFOACTIVITY").launch(mActivity, intent);
                return;
            }
            LiveListLoader.openLiveItem(mActivity, item);
        }
    }


    /**
     * Routes clicks on a video cell: the like icon toggles the like, and any other view opens the
     * video item.
     */
    private class VideoClickListener implements View.OnClickListener {

        private LiveItem item;

        public VideoClickListener(LiveItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_likestatus) {
                doLike(item);
                return;
            }
            DynamicRepository.openLiveDynamic(mActivity, item);
        }
    }

    /**
     * Toggles based on the item's isZan state read at click time; this adapter does not update the
     * item or the icon itself. mActivity is cast to BaseActivity, so any other Activity type
     * throws a ClassCastException.
     */
    private void doLike(LiveItem item) {
        if (dynamicListHelper == null) {
            // Built from the Application rather than the Activity, and created once per adapter.
            dynamicListHelper = new DynamicRepository(mActivity.getApplication());
        }
        if (item.isZan()) {

            dynamicListHelper.unstarDynamic((BaseActivity) mActivity, item.id);
        } else {
            dynamicListHelper.starDynamic((BaseActivity) mActivity, item.id);
        }
    }

}

/*
 * Renders a list of live items as recycler rows and turns a null item into a loading footer that
 * asks for the next page. The nowModule value picks the row layout, the spacing and the viewer
 * source label. Row width, spacing and cover size are computed on the first bind of a real item
 * and then cached in fields for all later rows. When the footer is bound, onLoadMore fires once
 * and is then blocked until setIsLoadMore(false) clears the flag. Taps open either the live room
 * or the anchor's profile through LiveListLoader, so setActivity must be called before rows are
 * tapped.
 */
package com.bratetix.commonapp.module.hot.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.ScreenUtil;
import lib.util.StringUtil;

public class LiveListAdapter extends BaseAdapter<HotListHolder, LiveItem> {

    /**
     * View type ids; LAYOUT_TYPE_LOADMORE is used only for null entries, so the caller appends a
     * null item to show the footer.
     */
    private static final int LAYOUT_TYPE_LOADMORE = 0;
    private static final int LAYOUT_TYPE_NORMAL = 1;
    private static final int LAYOUT_TYPE_NORMAL_GAMESHOW_HEAD = 2;
    private static final int LAYOUT_TYPE_NORMAL_GAMESHOW_ITEM = 3;
    /**
     * Pixel sizes filled lazily in afterBindViewHolder and reused while non-zero; itemSpaceExtra
     * is extra horizontal inset on both sides.
     */
    private int mCoverWidth;
    private int itemSpace;
    private int mItemWidth;
    private int itemSpaceExtra;
    private TxtCache mTxtCache;

    /**
     * Selects layout and spacing; the shown code handles 0, 1, 2 and 3 for normal rows, 10 for the
     * head/item pair, and 0, 2 and 29 for the viewer source.
     */
    private int nowModule = 0;
    /**
     * When set, its width is used as the row width instead of the screen width.
     */
    private View mainView;

    public LiveListAdapter(Context context, ArrayList<LiveItem> list) {
        super(context, list);
    }

    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }

    private Activity mActivity;

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Stays true after the footer triggers a load, until the caller resets it.
     */
    private boolean isLoadMore = false;

    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    private LoadMoreListener listLoadMoreListener;

    public void setListLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.listLoadMoreListener = listLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null item means the footer; module 10 then splits real items into head and regular
        // rows by native_isHead.
        LiveItem item = getItem(position);
        if (item == null) {
            return LAYOUT_TYPE_LOADMORE;
        }

        //游戏直播
        if (nowModule == 10) {
            if (item.native_isHead) {
                return LAYOUT_TYPE_NORMAL_GAMESHOW_HEAD;
            } else {
                return LAYOUT_TYPE_NORMAL_GAMESHOW_ITEM;
            }
        } else {
            return LAYOUT_TYPE_NORMAL;
        }
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == LAYOUT_TYPE_LOADMORE) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        } else if (viewType == LAYOUT_TYPE_NORMAL) {
            // Module 1 inflates the tag layout here, but the spacing block below has no case for
            // it, so its rows get zero padding.
            if (nowModule == 0) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_live_hot_list, parent, false);
            } else if (nowModule == 3) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_live_attention_list, parent, false);
            } else if (nowModule == 2) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_live_new_list, parent, false);
            } else if (nowModule == 1) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_live_tag_list, parent, false);
            }
        } else if (viewType == LAYOUT_TYPE_NORMAL_GAMESHOW_HEAD) {
            if (nowModule == 10) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_gameshow_list_head, parent, false);
            }
        } else if (viewType == LAYOUT_TYPE_NORMAL_GAMESHOW_ITEM) {
            if (nowModule == 10) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_gameshow_list, parent, false);
            }
        }

        // Reached for normal rows whose module has no layout listed above, and for head/item types
        // outside module 10.
        return LayoutInflater.from(getContext()).inflate(R.layout.item_live_hot_list, parent, false);

    }


    @Override
    protected HotListHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        // One holder class serves every layout; each binding step below checks its holder field
        // for null first.
        return new HotListHolder(itemView);
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    @Override
    protected void afterBindViewHolder(HotListHolder holder, int position) {
        LiveItem item = getItem(position);
        if (item != null) {


            // Other modules leave viewer_source as the item already had it.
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


            ItemClickListener clickListener = new ItemClickListener(item);
            // If mainView has not been laid out yet, getWidth() returns 0, so the width stays 0
            // and is read again on the next bind.
            if (mItemWidth == 0) {
                if (mainView == null) {
                    mItemWidth = ScreenUtil.getDisplayMetrics(getContext()).widthPixels;
                } else {

                    mItemWidth = mainView.getWidth();
                }
            }

            // Loaded only while zero, so the spacing follows the module active at the first bind,
            // and a later setNowModule does not change it.
            if (itemSpace == 0) {
                if (nowModule == 0) {
                    itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.home_hot_list_space);
                    itemSpaceExtra = getContext().getResources().getDimensionPixelSize(R.dimen.home_hot_list_space_extra);
                } else if (nowModule == 3) {
                    itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.attentionlive_list_space);
                    itemSpaceExtra = getContext().getResources().getDimensionPixelSize(R.dimen.attentionlive_list_space_extra);
                } else if (nowModule == 2) {
                    itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.newlive_list_space);
                    itemSpaceExtra = getContext().getResources().getDimensionPixelSize(R.dimen.newlive_list_space_extra);
                }
            }
            if (mCoverWidth == 0) {
                // Example: width 1080, space 10, extra 20 gives 1080 - 40 - 20 = 1020, which
                // matches the content width left by the padding on the next line.
                mCoverWidth = mItemWidth - itemSpaceExtra * 2 - itemSpace * 2;
            }
            holder.itemView.setPadding(itemSpace + itemSpaceExtra, itemSpace, itemSpaceExtra + itemSpace, itemSpace);

            if (holder.coverRL != null) {
                // The cover is square, with its height equal to the cover width.
                holder.coverRL.getLayoutParams().height = (int) (mCoverWidth * 1.0f);
            }
            if (holder.iv_cover != null) {
                ImageLoader.loadWithPlaceholder(getContext(), holder.iv_cover, ApiUrls.getImageUrl(item.anchor.live_banner));
            }

            if (holder.coverIconsView != null) {
                holder.coverIconsView.setIcons(mItemWidth, item.img1, item.img2, item.img3, item.img4);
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

            //头像 用户名
            if (holder.tv_name != null) {
                holder.tv_name.setText(anchor.nickname);
            }
            if (holder.tv_usernumber != null) {
                holder.tv_usernumber.setText(anchor.haoma);
            }
            if (holder.tv_haomapre != null) {
                // Fetched once through mActivity's application, so setActivity must come before
                // binding rows that show this field.
                if (mTxtCache == null) {
                    mTxtCache = TxtCache.getCache(mActivity.getApplication());
                }
                holder.tv_haomapre.setText(String.format(getContext().getResources().getString(R.string.userlist_item_number_pre), mTxtCache.usernumber_name));
            }

            if (holder.avatarView != null) {
                holder.avatarView.setAvatarUrl(ApiUrls.getAvatarUrl(anchor.id,anchor.update_avatar_time));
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
            if (holder.genderAgeView != null) {
                holder.genderAgeView.setGender(anchor.gender);
                holder.genderAgeView.setAge(anchor.age);
            }
            if (holder.tv_fannum != null) {
                // An empty fan count shows as "0" instead of blank text.
                if (StringUtil.isEmpty(anchor.fans_num)) {
                    holder.tv_fannum.setText("0");
                } else {
                    holder.tv_fannum.setText(anchor.fans_num);
                }
            }
            if (holder.numLL != null) {
                // INVISIBLE keeps the row's space when the item is not live; tv_num is assumed to
                // exist in any layout that has numLL.
                if (item.isLiving()) {
                    holder.numLL.setVisibility(View.VISIBLE);

                    holder.tv_num.setText(item.people_num);
                } else {
                    holder.numLL.setVisibility(View.INVISIBLE);
                }
            }

            if (holder.userRL != null) {
                holder.userRL.setOnClickListener(clickListener);
            }
            // The same listener is shared with userRL; onClick tells the two apart by view id.
            holder.itemView.setOnClickListener(clickListener);
        } else {


            // The footer is stretched to the same width source the rows use.
            if (mainView == null) {
                holder.itemView.getLayoutParams().width = ScreenUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {

                holder.itemView.getLayoutParams().width = mainView.getWidth();
            }
            // Without this guard, every rebind of the footer would request another page.
            if (isLoadMore) {
                return;
            }
            // Set even when no listener is attached, so the load runs at most once per reset.
            isLoadMore = true;
            if (listLoadMoreListener != null) {
                listLoadMoreListener.onLoadMore();
            }
        }
    }

    private class ItemClickListener implements View.OnClickListener {
        private LiveItem item;

        public ItemClickListener(LiveItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Only the userRL area opens the anchor's profile; every other tap opens the live
            // item.
            if (v.getId() != R.id.userRL) {
                LiveListLoader.openLiveItem(mActivity, item);
            } else {
                LiveListLoader.openUserInfo(mActivity, item.anchor);
            }

        }
    }
}

/*
 * Shows one live item above the hot list, reusing the hot-list item layout and its HotListHolder.
 * setItemData binds the first element of the given list or hides the view when the list is empty.
 * bindItem computes spacing and a square cover size once from the screen width and dimension
 * resources, then fills each holder view that the layout actually contains. Clicks open the live
 * room, or the anchor's user info when the user area is tapped. setActivity must come before
 * binding, since the number-prefix cache and both click actions use the activity.
 */
package com.bratetix.commonapp.module.hot;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.module.hot.adapter.HotListHolder;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.ImageLoader;

import java.util.ArrayList;

import lib.util.CollectionUtil;
import lib.util.ScreenUtil;
import lib.util.StringUtil;

public class SpecialHotItemView extends LinearLayout {
    private Activity activity;
    private int screenWidth;
    private int spaceSize;
    private int extraSpace;
    /**
     * These size fields stay 0 until the first bindItem computes them; 0 means "not yet computed".
     */
    private int coverSize;

    private HotListHolder holder;
    private TxtCache txtCache;

    public SpecialHotItemView(Context context) {
        super(context);
        initView();
    }

    public SpecialHotItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SpecialHotItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SpecialHotItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // With attachToRoot true, inflate returns this view itself, so holder.itemView is this
        // SpecialHotItemView, and the padding and click listener set on it in bindItem apply to
        // the whole view.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.item_live_hot_list, this, true);
        holder = new HotListHolder(inflate);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setItemData(ArrayList<LiveItem> livelist) {
        if (CollectionUtil.isEmpty(livelist)) {
            setVisibility(GONE);
        } else {
            // Only element 0 is shown; the caller removes it from the list afterwards.
            LiveItem liveItem = livelist.get(0);
            bindItem(liveItem);
            setVisibility(VISIBLE);
        }
    }

    private void bindItem(final LiveItem item) {
        if (item == null) {
            return;
        }
        // Written into the item itself, so it travels with it to openLiveItem.
        item.viewer_source = getContext().getResources().getString(R.string.viewer_source_hot);
        HotItemClickListener itemClickListener = new HotItemClickListener(item);

        if (screenWidth == 0) {
            screenWidth = ScreenUtil.getDisplayMetrics(getContext()).widthPixels;
        }

        // extraSpace is read together with spaceSize and reused on later binds.
        if (spaceSize == 0) {
            spaceSize = getContext().getResources().getDimensionPixelSize(R.dimen.home_hot_list_space);
            extraSpace = getContext().getResources().getDimensionPixelSize(R.dimen.home_hot_list_space_extra);
        }
        if (coverSize == 0) {
            // Example: a width of 1080 with extraSpace 10 and spaceSize 8 gives 1080 - 20 - 16 =
            // 1044. That equals the width minus the horizontal padding set below (2 × 18), so the
            // square cover fills the row.
            coverSize = screenWidth - extraSpace * 2 - spaceSize * 2;
        }


        holder.itemView.setPadding(spaceSize + extraSpace, spaceSize, spaceSize + extraSpace, spaceSize);
        if (holder.coverRL != null) {
            holder.coverRL.getLayoutParams().width = coverSize;
            holder.coverRL.getLayoutParams().height = coverSize;
        }
        if (holder.iv_cover != null) {
            // item.anchor is used without a check here and below, so a bound item must carry a
            // non-null anchor.
            String cover = item.anchor.live_banner;
            cover = ApiUrls.getImageUrl(cover);
            ImageLoader.loadWithPlaceholder(getContext(), holder.iv_cover, cover);
        }

        if (holder.coverIconsView != null) {
            holder.coverIconsView.setIcons(screenWidth, item.img1, item.img2, item.img3, item.img4);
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
        if (holder.tv_usernumber != null) {
            holder.tv_usernumber.setText(anchor.haoma);
        }

        if (holder.tv_haomapre != null) {
            if (txtCache == null) {
                // Looked up through activity, so setActivity must already have been called when
                // the layout has tv_haomapre.
                txtCache = TxtCache.getCache(activity.getApplication());
            }
            String format = String.format(getContext().getResources().getString(R.string.userlist_item_number_pre), txtCache.usernumber_name);
            holder.tv_haomapre.setText(format);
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

        if (holder.genderAgeView != null) {
            holder.genderAgeView.setGender(anchor.gender);
            holder.genderAgeView.setAge(anchor.age);
        }

        if (holder.tv_fannum != null) {
            // An empty fan count is shown as "0" rather than left blank.
            if (StringUtil.isEmpty(anchor.fans_num)) {
                holder.tv_fannum.setText("0");
            } else {
                holder.tv_fannum.setText(anchor.fans_num);
            }
        }

        if (holder.numLL != null) {
            if (item.isLiving()) {
                // The viewer count appears only while live; INVISIBLE keeps its space, so the row
                // layout does not shift.
                holder.numLL.setVisibility(VISIBLE);
                holder.tv_num.setText(item.people_num);
            } else {
                holder.numLL.setVisibility(INVISIBLE);
            }
        }

        if (holder.userRL != null) {
            holder.userRL.setOnClickListener(itemClickListener);
        }

        // One listener serves both the whole view and userRL, and tells them apart by view id.
        holder.itemView.setOnClickListener(itemClickListener);
    }

    private class HotItemClickListener implements OnClickListener {

        private LiveItem liveItem;

        public HotItemClickListener(LiveItem liveItem) {
            this.liveItem = liveItem;
        }

        @Override
        public void onClick(View v) {
            // A click on any view other than userRL opens the live room.
            if (v.getId() != R.id.userRL) {
                LiveListLoader.openLiveItem(activity, liveItem);
            } else {
                LiveListLoader.openUserInfo(activity, liveItem.anchor);
            }

        }
    }

}

/*
 * Shows one live item in a tile by binding it through a HotListHolder, and fills only the holder
 * views that are present. Every constructor inflates the tile layout into the view itself and
 * wraps it in the holder. The activity is needed only for the click, which opens the stored item,
 * while image loading uses the view's own context. A null item removes the tile from layout, and
 * the viewer count is shown only while the item is live.
 */
package com.bratetix.commonapp.module.hot.recommendview_a;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.module.hot.adapter.HotListHolder;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.ImageLoader;

public class HotRecItemView extends RelativeLayout implements View.OnClickListener {
    private LiveItem liveItem;
    private RelativeLayout contentView;
    private HotListHolder holder;

    private LiveListLoader liveListHelper;
    private Activity activity;

    public HotRecItemView(Context context) {
        super(context);
        initViews();
    }

    public HotRecItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HotRecItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HotRecItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // With attachToRoot set to true, inflate returns this view itself, so the holder wraps the
        // tile's own hierarchy.
        contentView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_hot_rec_content, this, true);
        // Each holder field is null-checked before use below, so a null field is skipped rather
        // than bound.
        holder = new HotListHolder(contentView);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (liveItem == null) {
            return;
        }
        LiveListLoader.openLiveItem(activity, liveItem);
    }

    public void setLiveListHelper(LiveListLoader helper) {
        this.liveListHelper = helper;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setRecData(LiveItem item) {
        this.liveItem = item;
        if (item == null) {
            // GONE rather than INVISIBLE frees the tile's space, so the parent row can hand it to
            // the other tiles.
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            if (holder.iv_cover != null) {
                // Uses getContext() rather than the activity, so binding works even if setActivity
                // has not been called yet.
                ImageLoader.loadWithPlaceholder(getContext(), holder.iv_cover, ApiUrls.getImageUrl(item.anchor.live_banner));
            }

            if (holder.coverIconsView != null) {
                // getWidth() is 0 if binding happens before the tile's first layout pass.
                holder.coverIconsView.setIcons(getWidth(), item.img1, item.img2, item.img3, item.img4);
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
            // item.anchor is dereferenced without a check here and in the cover URL above, so
            // every non-null item must carry an anchor.
            User anchor = item.anchor;
            if (holder.tv_name != null) {
                holder.tv_name.setText(anchor.nickname);
            }
            if (holder.avatarView != null) {
                // The avatar URL is built from the anchor id and the avatar update time.
                holder.avatarView.setAvatarUrl(ApiUrls.getAvatarUrl(anchor.id, anchor.update_avatar_time));
                holder.avatarView.setGuiZuLevel(anchor.guizhu);
                holder.avatarView.setLevels(anchor.vip_util,anchor.viplevel);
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
                // The price format receives two arguments: the anchor's onetoone_money and the
                // balance_name taken from the text cache.
                holder.tv_price.setText(String.format(getContext().getResources().getString(R.string.OTO_txt_price_format), anchor.onetoone_money, TxtCache.getCache(App.initStack()).balance_name));
            }

            if (holder.numLL != null) {
                // tv_num is not null-checked, so any layout that has numLL must also have tv_num.
                // When the item is not live, INVISIBLE keeps the row's space so the tile layout
                // does not shift.
                if (item.isLiving()) {
                    holder.numLL.setVisibility(View.VISIBLE);
                    holder.tv_num.setText(item.people_num);
                } else {
                    holder.numLL.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}

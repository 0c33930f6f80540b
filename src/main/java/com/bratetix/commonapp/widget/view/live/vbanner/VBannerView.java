/*
 * Shows short user messages in a vertically turning banner, two messages per page, and opens a
 * message list screen when the area above the banner is tapped. The view starts hidden. setAdv
 * turns the message list into paired pages, builds a fresh adapter and shows the view, or hides
 * the view when the list is empty. startTurning and stopTurning pause and resume auto-turning, and
 * act only when setAdv has supplied more than one message. setActivity should come before setAdv
 * and before any tap, since the adapter and the click handler both use the stored activity.
 */
package com.bratetix.commonapp.widget.view.live.vbanner;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.pojo.laba.LaBaItemData;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonbase.adapter.base.BaseBannerAdapter;

import java.util.ArrayList;

import lib.util.CollectionUtil;
import lib.viewpager.banner.ConvenientBanner;
import lib.viewpager.banner.adapter.BannerViewHolder;
import lib.viewpager.transform.AccordionVerticalTransformer;

public class VBannerView extends LinearLayout {
    /**
     * True only while the last setAdv call received a non-empty list. It guards the turning
     * controls.
     */
    private boolean hasAdv = false;
    /**
     * Milliseconds between automatic page turns.
     */
    private long interval = 3000l;
    /**
     * Paged data given to the adapter, created once and cleared on each setAdv. Each entry pairs
     * two consecutive messages.
     */
    private ArrayList<VBannerItem> bannerItems;
    private VBannerAdapter adapter;
    private ConvenientBanner banner;
    private View bannerAboveView;
    private Activity activity;
    private ArrayList<LaBaItemData> laBaItems;
    private FrameLayout bannerFrame;

    public VBannerView(Context context) {
        super(context);
        initView();
    }

    public VBannerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VBannerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public VBannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_hot_vertical_banner, this, true);
        banner = (ConvenientBanner) findViewById(R.id.cb_banner);
        bannerFrame = (FrameLayout)findViewById(R.id.cbFL);
        bannerAboveView = findViewById(R.id.bannerAbove);
        bannerAboveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the activity stored by setActivity at tap time and launches with no intent.
                ActivityRouter.getActivity("LABALISTACTIVITY").launch(activity, null);
            }
        });
        // Stays hidden until setAdv receives at least one message.
        setVisibility(GONE);
    }

    public void setAdv(ArrayList<LaBaItemData> items) {
        hasAdv = true;
        laBaItems = items;
        if (CollectionUtil.isEmpty(laBaItems)) {
            hasAdv = false;
        }
        if (hasAdv) {
            if (bannerItems == null) {
                bannerItems = new ArrayList<>();
            }
            bannerItems.clear();
            // each banner page shows two messages, at most 5 pages
            int size = laBaItems.size();
            // Example: 5 messages give ceil(2.5) = 3 pages holding messages 0-1, 2-3 and 4 alone.
            // 13 messages give 7 pages, capped to 5, so only the first 10 messages appear.
            int count = (int) Math.ceil(size / 2f);
            if (count > 5) {
                count = 5;
            }
            for (int i = 0; i < count; i++) {
                int index = i * 2;
                LaBaItemData laBaItem1 = getLaBaItem(index);
                // getLaBaItem returns null past the end, so the second slot of the last page is
                // left empty when the count is odd.
                LaBaItemData laBaItem2 = getLaBaItem(index + 1);
                VBannerItem vBannerItem = new VBannerItem();
                if (laBaItem1 != null) {
                    vBannerItem.content1 = laBaItem1.content;
                    vBannerItem.user1 = laBaItem1.user;
                }
                if (laBaItem2 != null) {
                    vBannerItem.content2 = laBaItem2.content;
                    vBannerItem.user2 = laBaItem2.user;
                }
                bannerItems.add(vBannerItem);
            }
            setVisibility(VISIBLE);
            // A new adapter is built on every call, so the banner always shows the page list built
            // just above.
            adapter = new VBannerAdapter(activity, bannerItems);
            banner.setAdapter(adapter);
            // A single message means one page, so looping and auto-turning stay off. Otherwise
            // looping is enabled and turning starts at the set interval with the accordion
            // transform.
            if (laBaItems.size() == 1) {
                banner.setCanLoop(false);
            } else {
                banner.setCanLoop(true);
                banner.startTurning(interval);
                banner.setPageTransformer(new AccordionVerticalTransformer());
            }
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Returns null instead of throwing when the index is past the last message.
     */
    private LaBaItemData getLaBaItem(int index) {
        if (index >= laBaItems.size()) {
            return null;
        }
        return laBaItems.get(index);
    }

    public void startTurning() {
        if (hasAdv) {
            // Same condition as the looping branch in setAdv, so turning is only started here when
            // setAdv set it up.
            if (!CollectionUtil.isEmpty(laBaItems) && laBaItems.size() > 1) {
                banner.startTurning(interval);
            }
        }
    }

    public void stopTurning() {
        if (hasAdv) {
            // Mirrors startTurning, so only a banner that was made to turn is stopped.
            if (!CollectionUtil.isEmpty(laBaItems) && laBaItems.size() > 1) {
                banner.stopTurning();
            }
        }
    }

    public boolean isAdvShowing() {
        return hasAdv;
    }

    private class VBannerAdapter extends BaseBannerAdapter<VBannerHolder, VBannerItem> {

        public VBannerAdapter(Context context, ArrayList<VBannerItem> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(
                    R.layout.item_hot_v_banner, parent, false);
        }

        @Override
        public VBannerHolder createViewHolder(ViewGroup parent, View inflate, int viewType) {
            return new VBannerHolder(inflate);
        }

        @Override
        public void onBindViewHolder(VBannerHolder holder, int position) {
            VBannerItem bannerItem = getItem(position);
            // The first message of each page always exists, because 2*i stays below the message
            // count for every page built. Only the second slot needs a null check.
            User user1 = bannerItem.user1;
            holder.avatarView.setAvatarUrl(ApiUrls.getAvatarUrl(user1.id, user1.update_avatar_time));
            holder.avatarView.setGuiZuLevel(user1.guizhu);
            holder.avatarView.setLevels(user1.vip_util, user1.viplevel);
            holder.tv_name1.setText(user1.nickname + ":");
            holder.tv_content1.setText(bannerItem.content1);

            User user2 = bannerItem.user2;
            if (user2 != null) {
                holder.tv_name2.setText(user2.nickname + ":");
                holder.tv_content2.setText(bannerItem.content2);
            } else {
                // An empty second slot shows dashes in place of a name and content.
                holder.tv_name2.setText("--:");
                holder.tv_content2.setText("--");
            }
        }
    }

    /**
     * Looks up the avatar and the two name and content views once per page view.
     */
    private class VBannerHolder extends BannerViewHolder {
        public AvatarView avatarView;
        public TextView tv_name1;
        public TextView tv_name2;
        public TextView tv_content1;
        public TextView tv_content2;


        public VBannerHolder(View itemView) {
            super(itemView);
            avatarView = (AvatarView) itemView.findViewById(R.id.avatarView);
            tv_name1 = (TextView) itemView.findViewById(R.id.tv_name1);
            tv_name2 = (TextView) itemView.findViewById(R.id.tv_name2);
            tv_content1 = (TextView) itemView.findViewById(R.id.tv_content1);
            tv_content2 = (TextView) itemView.findViewById(R.id.tv_content2);
        }
    }
}

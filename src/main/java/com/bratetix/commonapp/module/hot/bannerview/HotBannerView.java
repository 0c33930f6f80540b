/*
 * Shows advertising banners in a ConvenientBanner that stays hidden until setAdv receives a
 * non-empty list. setAdv swaps in a new adapter on each call: one banner is shown still with no
 * indicator or loop, and two or more loop and auto-turn every intervalMs with a page indicator.
 * startAutoPlay and stopAutoPlay let the host pause turning, but only for multi-item lists. Taps
 * are passed to the AdvHelper together with the stored Activity, so both setters should be called
 * before use.
 */
package com.bratetix.commonapp.module.hot.bannerview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.module.adv.AdvHelper;
import com.bratetix.commonapp.pojo.adv.AdvItem;
import com.bratetix.commonapp.pojo.adv.AdvResponse;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.adapter.base.BaseBannerAdapter;

import java.util.ArrayList;

import lib.util.CollectionUtil;
import lib.viewpager.banner.ConvenientBanner;

public class HotBannerView extends FrameLayout {

    private ConvenientBanner banner;
    private ArrayList<AdvItem> advList;
    private AdvAdapter adapter;
    private boolean hasAdv = false;
    /**
     * Auto-turn period in milliseconds for lists with more than one banner.
     */
    private long intervalMs = 5000;
    private Activity activity;
    private ImageView maskView;
    private AdvHelper advHelper;

    public HotBannerView(@NonNull Context context) {
        super(context);
        initView();
    }

    public HotBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HotBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HotBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private void initView() {
        if (banner == null) {
            banner = new ConvenientBanner(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            addView(banner, params);
        }
        // The view starts out GONE, so it takes no space until valid ad data arrives.
        setVisibility(GONE);
    }

    private void setMask() {
        if (maskView != null) {
            maskView.setImageResource(R.drawable.shape_home_banner_mask);
        }
    }

    public void setAdv(AdvResponse advResponse) {
        // A null response or a null or empty data list leaves hasAdv false and hides the view.
        hasAdv = true;
        if (advResponse == null) {
            hasAdv = false;
        }
        if (hasAdv) {
            advList = advResponse.data;
            //检查列表合法性
            if (CollectionUtil.isEmpty(advList)) {
                hasAdv = false;
            }
        }
        if (hasAdv) {
            setVisibility(VISIBLE);
            setMask();

            // Turning of the old adapter is stopped before it is replaced, so a repeat call does
            // not leave the previous timer running.
            if (adapter != null) {
                banner.stopTurning();
            }
            adapter = new AdvAdapter(getContext(), advList);
            banner.setAdapter(adapter);
            // A single banner is shown static; looping it would only cycle the same page.
            if (advList.size() == 1) {
                banner.setPageIndicatorVisible(false);
                banner.setCanLoop(false);
            } else {

                banner.setPageIndicatorOrientation(ConvenientBanner.PageIndicatorOrientation.HORIZONTAL);
                banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.BOTTOM, ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
                banner.setPageIndicatorVisible(true);
                banner.setPageIndicator(new int[]{R.drawable.shape_indicator_no, R.drawable.shape_indicator_on}, advList.size());
                banner.setCanLoop(true);
                banner.startTurning(intervalMs);
            }
        } else {
            setVisibility(GONE);
        }
    }

    public void startAutoPlay() {
        if (hasAdv) {
            // Single-item lists never started turning, so both toggles ignore them.
            if (!CollectionUtil.isEmpty(advList) && advList.size() > 1) {
                banner.startTurning(intervalMs);
            }
        }
    }

    public void stopAutoPlay() {
        if (hasAdv) {
            if (!CollectionUtil.isEmpty(advList) && advList.size() > 1) {
                banner.stopTurning();
            }
        }
    }

    public boolean isHasAdv() {
        return hasAdv;
    }

    private class AdvAdapter extends BaseBannerAdapter {

        public AdvAdapter(Context context, ArrayList<AdvItem> dataList) {
            super(context, dataList);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_hot_banner_adv, parent, false);
        }

        public AdvViewHolder createAdvHolder(ViewGroup parent, View itemView, int viewType) {

            return new AdvViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(lib.viewpager.banner.adapter.BannerViewHolder baseViewHolder, int position) {
            // The cast holds because createViewHolder always builds an AdvViewHolder through
            // createAdvHolder.
            bindAdv((AdvViewHolder) baseViewHolder, position);
        }

        public void bindAdv(AdvViewHolder holder, int position) {
            AdvItem advItem = (AdvItem) getItem(position);
            ImageLoader.loadWithPlaceholder(getContext(), holder.image, ApiUrls.getImageUrl(advItem.banner));
            holder.itemView.setOnClickListener(new AdvClickListener(advItem));
        }

        /**
         * Routes the base adapter's holder creation to the typed holder, which finds the image
         * view once per item view.
         */
        @Override
        public lib.viewpager.banner.adapter.BannerViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return createAdvHolder(parent, itemView, viewType);
        }

    }

    private class AdvViewHolder extends lib.viewpager.banner.adapter.BannerViewHolder {
        public ImageView image;

        public AdvViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_adv);
        }

    }

    private class AdvClickListener implements OnClickListener {
        private AdvItem item;

        public AdvClickListener(AdvItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Without an AdvHelper, taps on a banner do nothing.
            if (advHelper != null) {
                advHelper.openAdvItem(activity, item);
            }
        }
    }

    public void setAdvHelper(AdvHelper advHelper) {
        this.advHelper = advHelper;
    }

    public int resizeHeight(int width) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Keeps an 8:30 height-to-width ratio; for example, width 1080 gives 1080 * 8 / 30 = 288
        // pixels, which is also returned to the caller.
        layoutParams.height = (int) (width * (8f / 30));
        setLayoutParams(layoutParams);
        return layoutParams.height;
    }
}

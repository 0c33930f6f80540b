/*
 * Shows tappable advertisement images in a full-size overlay, sized and placed as fractions of the
 * screen taken from each RoomAdv's string fields. showFloatAdvs adds one translated ImageView per
 * ad, and showBanners groups ads that share the same x and y text into one auto-paging
 * ConvenientBanner held in margin-positioned FrameLayout params. Both paths clear all earlier
 * children before building, and both route taps to onAdvClick. onAdvClick either opens a browser,
 * calls the FloatAdvListener hook named by app_open, or launches the routed web screen. The web
 * screen is launched through the activity given to setActivity.
 */
package com.bratetix.commonapp.widget.view.roomadv;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.pojo.room.RoomAdv;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.base.BaseBannerAdapter;
import com.bratetix.commonbase.config.UrlBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import lib.util.IntentUtil;
import lib.util.ScreenUtil;
import lib.util.StringUtil;
import lib.viewpager.banner.ConvenientBanner;

public class FloatAdvFL extends FrameLayout {
    /**
     * Host used only to launch the web screen from onAdvClick; stays null until setActivity is
     * called.
     */
    private BaseActivity activity;
    private ArrayList<RoomAdv> advs;

    public FloatAdvFL(@NonNull Context context) {
        super(context);
    }

    public FloatAdvFL(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatAdvFL(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FloatAdvFL(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void setAdvs(ArrayList<RoomAdv> advs) {
        showBanners(advs);
    }

    /**
     * Rebuilt on every showBanners call; maps the concatenated x and y text to the ads drawn in
     * one banner.
     */
    private HashMap<String, ArrayList<RoomAdv>> advGroups;
    /**
     * Kept in step with banners: entry i of each list comes from the same group.
     */
    private ArrayList<AdvBannerAdapter> bannerAdapters;
    private ArrayList<ConvenientBanner> banners;

    /**
     * Every call removes the previous children first, so a null or empty list leaves the overlay
     * blank.
     */
    public void showFloatAdvs(ArrayList<RoomAdv> advs) {
        this.advs = advs;
        removeAllViews();
        int w = ScreenUtil.getDisplayMetrics(getContext()).widthPixels;
        int h = ScreenUtil.getScreenHeight(getContext());
        if (advs == null || advs.size() == 0) {
            return;
        }
        for (RoomAdv ra : advs) {
            // Missing width fraction defaults to 1 (full screen width); Float.valueOf throws
            // NumberFormatException on non-numeric text.
            String img_w_scale = StringUtil.isEmpty(ra.img_w_scale) ? "1" : ra.img_w_scale;
            String img_h_scale = StringUtil.isEmpty(ra.uimgh) ? "100" : ra.uimgh;
            float fw = Float.valueOf(img_w_scale);
            float fh = Float.valueOf(img_h_scale);
            int aw = (int) (fw * w);
            // Height is the pixel width divided by uimgh, e.g. w=1080, fraction 0.25 gives aw=270,
            // and uimgh "1.5" gives ah=180.
            int ah = (int) (aw / fh);
            ImageView iv = new ImageView(getContext());
            ViewGroup.LayoutParams ll = new ViewGroup.LayoutParams(aw, ah);
            addView(iv, ll);
            ImageLoader.loadWithPlaceholder(getContext(), iv, ra.img);
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The lambda captures this loop's ra, so each image reports its own ad.
                    onAdvClick(ra);
                }
            });
            String x_scale = StringUtil.isEmpty(ra.x) ? "0" : ra.x;
            String y_scale = StringUtil.isEmpty(ra.y) ? "0" : ra.y;
            float dx = Float.valueOf(x_scale);
            float dy = Float.valueOf(y_scale);
            float zx = dx * w;
            // y is scaled against a 16:9 height derived from the width, not the real screen
            // height: w=1080 gives 1920, so y "0.5" lands at 960.
            float zy = dy * (16f * w / 9f);
            // Clamps so the image ends at the right edge: w=1080, aw=270, x "0.9" gives 972,
            // reduced to 810. If aw exceeds w the offset turns negative.
            if (zx + aw > w) {
                zx = w - aw;
            }
            if (zy + ah > h) {
                zy = h - ah;
            }
            iv.setTranslationX(zx);
            iv.setTranslationY(zy);
        }
    }

    /**
     * Replaces any earlier banners; the same list also feeds setAdvs.
     */
    public void showBanners(ArrayList<RoomAdv> advs) {
        advGroups = new HashMap<>();
        this.advs = advs;
        if (bannerAdapters == null) {
            bannerAdapters = new ArrayList<>();
        }
        if (banners == null) {
            banners = new ArrayList<>();
        }
        // Stopping the old banners before dropping them ends their automatic paging, since the
        // views are about to be removed.
        for (ConvenientBanner cb:banners){
            cb.stopTurning();
        }
        for (AdvBannerAdapter bb:bannerAdapters){

        }
        banners.clear();
        bannerAdapters.clear();
        removeAllViews();
        if (advs == null || advs.size() == 0) {
            return;
        }
        // 同一位置的广告放进同一个轮播
        for (RoomAdv ra : advs) {
            // Plain string concatenation, so a null x or y contributes the text "null" to the key.
            String key = ra.x + ra.y;
            ArrayList<RoomAdv> advs_group = advGroups.get(key);
            if (advs_group == null) {
                advs_group = new ArrayList<>();
            }
            advs_group.add(ra);
            advGroups.put(key, advs_group);
        }
        int w = ScreenUtil.getDisplayMetrics(getContext()).widthPixels;
        int h = ScreenUtil.getScreenHeight(getContext());

        // HashMap values come in no fixed order, so the order banners are added, and which one
        // draws on top, is not tied to the input order.
        Collection<ArrayList<RoomAdv>> groups = advGroups.values();
        for (ArrayList<RoomAdv> aList : groups) {
            int aw = 0;
            int ah = 0;
            int zx = 0;
            int zy = 0;
            for (RoomAdv ra : aList) {
                String img_w_scale = ra.img_w_scale;
                String img_h_scale = ra.uimgh;
                if (StringUtil.isEmpty(img_w_scale)) {
                    img_w_scale = "1";
                }
                if (StringUtil.isEmpty(img_h_scale)) {
                    img_h_scale = "100";
                }
                float fw = Float.valueOf(img_w_scale);
                float fh = Float.valueOf(img_h_scale);
                int corr_aw = (int) (fw * w);
                int corr_ah = (int) (corr_aw / fh);
                // The banner takes the largest width and height of any ad in its group so every
                // page fits.
                aw = corr_aw > aw ? corr_aw : aw;
                ah = corr_ah > ah ? corr_ah : ah;
                String x_scale = ra.x;
                String y_scale = ra.y;
                if (StringUtil.isEmpty(x_scale)) {
                    x_scale = "0";
                }
                if (StringUtil.isEmpty(y_scale)) {
                    y_scale = "0";
                }
                float dx = Float.valueOf(x_scale);
                float dy = Float.valueOf(y_scale);
                float corr_zx = dx * w;
                float corr_zy = dy * (16f * w / 9f);
                if (corr_zx + corr_aw > w) {
                    corr_zx = w - corr_aw;
                }
                if (corr_zy + corr_ah > h) {
                    corr_zy = h - corr_ah;
                }
                // Each pass overwrites zx and zy, so the last ad's clamped position is the one
                // used.
                zx = (int) corr_zx;
                zy = (int) corr_zy;
            }

            ConvenientBanner cp = new ConvenientBanner(getContext());

            LayoutParams layoutParams = new LayoutParams(aw, ah);

            // Position is set through margins here, whereas showFloatAdvs uses translation.
            layoutParams.topMargin = zy;
            layoutParams.leftMargin = zx;

            cp.setLayoutParams(layoutParams);
            addView(cp);

            AdvBannerAdapter cbAdapter = new AdvBannerAdapter(getContext(), aList);
            cp.setAdapter(cbAdapter);
            // A one-ad group hides the indicator and never starts turning; larger groups loop and
            // page every 5000 ms.
            if (aList.size() == 1) {
                cp.setPageIndicatorVisible(false);
            } else {
                cp.setPageIndicatorOrientation(ConvenientBanner.PageIndicatorOrientation.HORIZONTAL);
                cp.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.BOTTOM, ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
                cp.setPageIndicatorVisible(true);
                cp.setPageIndicatorMargin(5);
                cp.setPageIndicator(new int[]{R.drawable.shape_indicator_no_floatadv, R.drawable.shape_indicator_on_floatadv}, aList.size());
                cp.setCanLoop(true);
                cp.startTurning(5000L);
            }

            banners.add(cp);
            bannerAdapters.add(cbAdapter);
        }
    }

    private class AdvBannerAdapter extends BaseBannerAdapter {

        public AdvBannerAdapter(Context context, ArrayList<RoomAdv> datas) {
            super(context, datas);
        }

        @Override
        public lib.viewpager.banner.adapter.BannerViewHolder createViewHolder(ViewGroup parent, View hView, int viewType) {
            return createHolder(parent, hView, viewType);
        }

        @Override
        public void onBindViewHolder(lib.viewpager.banner.adapter.BannerViewHolder holder, int position) {
            bindHolder((BannerHolder) holder, position);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because the banner adds the item view itself.
            return LayoutInflater.from(getContext()).inflate(R.layout.layout_roomadv_banneritem, parent, false);
        }

        public BannerHolder createHolder(ViewGroup parent, View hView, int viewType) {
            return new BannerHolder(hView);
        }

        public void bindHolder(BannerHolder holder, int position) {
            // Assumes the adapter's items are RoomAdv, as passed in by showBanners.
            final RoomAdv advbean = (RoomAdv) getItem(position);
            ImageLoader.loadWithPlaceholder(getContext(), holder.picView, advbean.img);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdvClick(advbean);
                }
            });
        }
    }

    private class BannerHolder extends lib.viewpager.banner.adapter.BannerViewHolder {

        public ImageView picView;

        public BannerHolder(View itemView) {
            super(itemView);
            picView = (ImageView) itemView.findViewById(R.id.iv_pic);
        }
    }

    private FloatAdvListener listener;

    public void setListener(FloatAdvListener listener) {
        this.listener = listener;
    }

    /**
     * Concrete class with empty methods so callers override only the hooks they need.
     */
    public static class FloatAdvListener {

        public void onOpenGame() {

        }

        public void onEmojiSvga() {

        }

        public void onOpenGuizu() {

        }

        public void onOpenShouhu() {

        }
    }

    /**
     * Chooses the action from app_open. The listener-based kinds do nothing when no listener is
     * set. The browser and default kinds do nothing when address is empty. The URL passed on
     * always carries the cached user token appended by UrlBuilder.
     */
    private void onAdvClick(RoomAdv advbean) {
        UserCache uc = UserCache.getInstance().getCache();
        if ("browser".equals(advbean.app_open)) {
            if (!StringUtil.isEmpty(advbean.address)) {
                getContext().startActivity(IntentUtil.getBrowserIntent(UrlBuilder.appendToken(advbean.address, uc.token)));
            }
        } else if ("opengame".equals(advbean.app_open)) {
            if (listener != null) {
                listener.onOpenGame();
            }
        } else if ("emoji_svga".equals(advbean.app_open)) {
            if (listener != null) {
                listener.onEmojiSvga();
            }
        } else if ("openshouhu".equals(advbean.app_open)) {
            if (listener != null) {
                listener.onOpenShouhu();
            }
        } else if ("openguizu".equals(advbean.app_open)) {
            if (listener != null) {
                listener.onOpenGuizu();
            }
        } else {
            if (!StringUtil.isEmpty(advbean.address)) {
                Intent intent = new Intent();
                intent.putExtra("URL", UrlBuilder.appendToken(advbean.address, uc.token));
                intent.putExtra("SHAREPIC",advbean.img);
                // Relies on activity having been set through setActivity; the intent carries the
                // tokenised URL and the ad image as extras.
                ActivityRouter.getActivity("WEBACTIVITY").launch(activity, intent);
            }
        }
    }
}

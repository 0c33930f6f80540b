/*
 * Shows up to four user icons, each sized to a square half the width of the view. setIcons first
 * sizes the four image views. It then hides each icon whose name is empty, or loads the image from
 * ApiUrls.getUserIconUrl for it with a placeholder. When the given width is 0, sizing is put off
 * and retried later from the view's own measured width.
 */
package com.bratetix.commonapp.widget.view.live;

import android.content.Context;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.util.ImageLoader;

import lib.util.StringUtil;

public class CoverIconsView extends RelativeLayout {
    private RelativeLayout container;
    private ImageView icon1;
    private ImageView icon2;
    private ImageView icon3;
    private ImageView icon4;

    public CoverIconsView(Context context) {
        super(context);
        initViews();
    }

    public CoverIconsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CoverIconsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = 21)
    public CoverIconsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // Inflated into this view; the layout must contain all four image ids.
        container = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_live_cover_icons, this, true);
        icon1 = (ImageView) container.findViewById(R.id.iv_img1);
        icon2 = (ImageView) container.findViewById(R.id.iv_img2);
        icon3 = (ImageView) container.findViewById(R.id.iv_img3);
        icon4 = (ImageView) container.findViewById(R.id.iv_img4);
    }

    /**
     * width is the size to split, and passing 0 lets the view use its own width once it is laid
     * out. Empty slots become INVISIBLE rather than GONE, so they keep their space.
     */
    public void setIcons(int width, String img1, String img2, String img3, String img4) {
        setImageSize(width);
        if (StringUtil.isEmpty(img1)) {
            icon1.setVisibility(INVISIBLE);
        } else {
            icon1.setVisibility(VISIBLE);
            ImageLoader.loadWithPlaceholder(getContext(), icon1, ApiUrls.getUserIconUrl(img1));
        }
        if (StringUtil.isEmpty(img2)) {
            icon2.setVisibility(INVISIBLE);
        } else {
            icon2.setVisibility(VISIBLE);
            ImageLoader.loadWithPlaceholder(getContext(), icon2, ApiUrls.getUserIconUrl(img2));
        }
        if (StringUtil.isEmpty(img3)) {
            icon3.setVisibility(INVISIBLE);
        } else {
            icon3.setVisibility(VISIBLE);
            ImageLoader.loadWithPlaceholder(getContext(), icon3, ApiUrls.getUserIconUrl(img3));
        }
        if (StringUtil.isEmpty(img4)) {
            icon4.setVisibility(INVISIBLE);
        } else {
            icon4.setVisibility(VISIBLE);
            ImageLoader.loadWithPlaceholder(getContext(), icon4, ApiUrls.getUserIconUrl(img4));
        }
    }

    private void setImageSize(int width) {
        if (width == 0) {
            // Width not measured yet; retry once the layout has a size
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Uses the view's width at that moment. If it is still 0, this posts another
                    // retry, so it keeps trying every 250 ms until the view has a width.
                    setImageSize(CoverIconsView.this.getWidth());
                }
            }, 250);
        } else {
            // Every icon gets width / 2 on both sides: a width of 300 gives four 150 by 150 icons.
            // Integer division drops the odd pixel, so 301 also gives 150.
            icon1.getLayoutParams().width = width / 2;
            icon1.getLayoutParams().height = width / 2;

            icon2.getLayoutParams().width = width / 2;
            icon2.getLayoutParams().height = width / 2;

            icon3.getLayoutParams().width = width / 2;
            icon3.getLayoutParams().height = width / 2;

            icon4.getLayoutParams().width = width / 2;
            icon4.getLayoutParams().height = width / 2;
        }
    }
}

/*
 * Shows a user avatar that fills the whole view, with up to two small badges, a guiZu icon and a
 * VIP icon, in a row at the bottom-right corner. The constructors that take attributes read width
 * and height first. initView then builds the children and calls setSize, which sends that size to
 * the view, the avatar and both badges. The avatar comes from a URL through ImageLoader or from a
 * resource through BitmapCache. The level setters turn strings into badge drawables or hide the
 * badge.
 */
package com.bratetix.commonapp.widget.view.user;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.util.BitmapCache;

import lib.shapeview.xfer.XfermodeImageView;
import lib.util.TimeUtil;
import lib.util.ScreenUtil;

/**
 * 带等级的头像显示控件
 */
public class AvatarView extends RelativeLayout {

    /**
     * Added first with MATCH_PARENT, so the badge row added after it is drawn on top.
     */
    private XfermodeImageView avatarImage;
    private ImageView guiZuIcon;
    private ImageView vipIcon;

    /**
     * Holds a pixel size or a layout constant from readAttributes. Stays 0 for the one-argument
     * constructor, so that path starts with setSize(0, 0).
     */
    private int width;
    private int height;

    public AvatarView(Context context) {
        super(context);
        initView();
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
        initView();
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Only attribute indices 3 and 4 of the ConstraintSet styleable are read, as layout width and
     * height (pixels, MATCH_PARENT or WRAP_CONTENT); both stay 0 when absent.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ConstraintSet, defStyleAttr, 0);
        try {
            width = typedArray.getLayoutDimension(3, 0);
            height = typedArray.getLayoutDimension(4, 0);
        } catch (Exception e) {

        }
        // Recycled after the try block, so it runs even when reading an index throws.
        typedArray.recycle();
    }

    private void initView() {
        avatarImage = new XfermodeImageView(getContext());
        LayoutParams params_1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(avatarImage, params_1);

        avatarImage.setBackgroundResource(R.drawable.default_shape_round);

        LinearLayout lin = new LinearLayout(getContext());
        lin.setOrientation(LinearLayout.HORIZONTAL);
        // Wrap-content row anchored to the bottom-right corner; its size comes only from the two
        // icons inside it.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(ALIGN_PARENT_RIGHT);
        addView(lin, params);

        vipIcon = new ImageView(getContext());
        guiZuIcon = new ImageView(getContext());
        // Both icons are added with this one params object and start at 0 x 0, so they take no
        // room until setSize runs.
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(0, 0);
        // guiZuIcon is added before vipIcon, so when both are visible the guiZu badge sits to the
        // left.
        lin.addView(guiZuIcon, iconParams);
        lin.addView(vipIcon, iconParams);
        // Both badges stay hidden until a level setter shows them.
        vipIcon.setVisibility(GONE);
        guiZuIcon.setVisibility(GONE);

        // Must run after the children exist, because setSize reads and writes their layout params.
        setSize(width, height);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // A view that has not been given to a parent has no layout params, as during construction,
        // so a new set is made before width and height are written.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        layoutParams.width = width;
        layoutParams.height = height;
        setLayoutParams(layoutParams);

        ViewGroup.LayoutParams layoutParams1 = avatarImage.getLayoutParams();
        layoutParams1.width = width;
        layoutParams1.height = height;
        avatarImage.setLayoutParams(layoutParams1);

        // Each badge side is a third of the view's side, capped at dpToPx(18). For example, 120 x
        // 90 gives 40 x 30; if the cap is 36, the width drops to 36 and the badge is 36 x 30.
        ViewGroup.LayoutParams layoutParams2 = vipIcon.getLayoutParams();
        layoutParams2.width = width / 3;
        layoutParams2.height = height / 3;
        int radius = ScreenUtil.dpToPx(18, getContext());
        if (layoutParams2.width > radius) {
            layoutParams2.width = radius;
        }
        if (layoutParams2.height > radius) {
            layoutParams2.height = radius;
        }
        vipIcon.setLayoutParams(layoutParams2);
        // Both icons share this one params object, so the guiZu badge always has the same size as
        // the VIP badge.
        guiZuIcon.setLayoutParams(layoutParams2);
    }


    public void setAvatarUrl(String avatar) {
        // The avatar path is turned into a full address by ApiUrls.getImageUrl, and a placeholder
        // is shown while it loads.
        ImageLoader.loadWithPlaceholder(getContext(), avatarImage, ApiUrls.getImageUrl(avatar));
    }

    public void setAvatarResId(int avatarResId) {
        // Clears ImageLoader's work on avatarImage before the cached bitmap is set on it directly.
        ImageLoader.clear(avatarImage);
        Bitmap bm = BitmapCache.getInstance().getBitmap(avatarResId);
        avatarImage.setImageBitmap(bm);
    }

    /**
     * A level of 0 or below hides the badge. Levels 1 to 3 pick vip1 to vip3, and any higher level
     * falls back to vip1.
     */
    private void setVipLevel(int level) {

        if (level <= 0) {
            vipIcon.setVisibility(GONE);
        } else {
            vipIcon.setVisibility(VISIBLE);
            if (level == 1) {
                vipIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.vip1));
            } else if (level == 2) {
                vipIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.vip2));
            } else if (level == 3) {
                vipIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.vip3));
            } else {
                vipIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.vip1));
            }

        }
    }

    /**
     * A level of 0 or below hides the badge. Levels 1 to 6 pick gb_1 to gb_6, and any higher level
     * falls back to gb_1.
     */
    private void setGuiZuLevel(int level) {
        if (level <= 0) {
            guiZuIcon.setVisibility(GONE);
        } else {
            guiZuIcon.setVisibility(VISIBLE);
            if (level == 1) {
                guiZuIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.gb_1));
            } else if (level == 2) {
                guiZuIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.gb_2));
            } else if (level == 3) {
                guiZuIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.gb_3));
            } else if (level == 4) {
                guiZuIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.gb_4));
            } else if (level == 5) {
                guiZuIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.gb_5));
            } else if (level == 6) {
                guiZuIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.gb_6));
            } else {
                guiZuIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.gb_1));
            }

        }
    }

    public void setLevels(String guizu, String vip) {
        // The vip string goes through setVipLevel(String), so text that is not a whole number
        // hides the VIP badge.
        setVipLevel(vip);
    }


    /**
     * Integer.valueOf throws NumberFormatException for null or non-numeric text such as "v2"; that
     * maps to -1, which hides the badge.
     */
    public void setGuiZuLevel(String level) {
        try {
            setGuiZuLevel(Integer.valueOf(level));
        } catch (NumberFormatException e) {
            setGuiZuLevel(-1);
        }
    }

    private void setVipLevel(String level) {
        try {
            setVipLevel(Integer.valueOf(level));
        } catch (NumberFormatException e) {
            setVipLevel(-1);
        }
    }

    /**
     * Treats time as an expiry compared with TimeUtil.now() / 1000. A later expiry shows VIP level
     * 1. Zero, a negative, an equal or earlier value, or unparsable text hides the badge. For
     * example, "2000" with now() / 1000 at 1500 shows it.
     */
    private void setVipTime(String time) {
        try {
            long v = Long.valueOf(time);
            if (v > 0) {
                long now = TimeUtil.now() / 1000;
                if (now < v) {
                    setVipLevel(1);//未过期，直接显示VIP
                } else {
                    setVipLevel(0);//已经过期，不显示VIP
                }
            } else {
                setVipLevel(0);
            }
        } catch (NumberFormatException e) {
            setVipLevel(0);
        }
    }
}

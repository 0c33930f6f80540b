/*
 * Builds one fly-message bubble whose size follows the screen height, taking 1334 pixels as scale
 * 1. bind stores the item and background bitmap, computes the scale and bubble height, then calls
 * layoutBubble. layoutBubble inflates the bubble layout and cuts the bitmap into fixed left and
 * right slices and a middle slice that fills the gap between them. It then styles the single-line
 * text and the optional avatar. Each call to bind inflates and adds another child, and getMyHeight
 * is meaningful only after bind.
 */
package com.bratetix.commonapp.widget.view.roomflymsg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.util.ImageLoader;

import java.util.ArrayList;

import lib.shapeview.xfer.XfermodeImageView;
import lib.util.ScreenUtil;

import me.grantland.widget.AutofitTextView;

public class FlyMsgBubbleView extends RelativeLayout {

    private FlyMsgItem msgItem;

    /**
     * Unscaled bitmap width; used as the right edge when cutting slices, not as an on-screen
     * width.
     */
    private int bubbleWidth;
    private int bubbleHeight;
    private int bitmapHeight;//原始切片的高度

    /**
     * Screen height divided by 1334; it stays 1 until bind runs.
     */
    private float scale = 1;
    private Bitmap bitmap;

    public FlyMsgBubbleView(Context context) {
        super(context);
    }

    public FlyMsgBubbleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FlyMsgBubbleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FlyMsgBubbleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Returns 0 until bind has run.
     */
    public int getMyHeight() {
        return bubbleHeight;
    }

    public void bind(FlyMsgItem msgItem, Bitmap bitmap) {
        this.bitmap = bitmap;
        this.msgItem = msgItem;

        bitmapHeight = bitmap.getHeight();
        bubbleWidth = bitmap.getWidth();

        DisplayMetrics dm = ScreenUtil.getDisplayMetrics(getContext());
        // Example: a 2001 px tall screen gives 1.5, so a 60 px tall bitmap becomes a 90 px bubble.
        float f = dm.heightPixels / 1334.0f;

        scale = f;

        bubbleHeight = (int) (bitmapHeight * scale);// 缩放比例为f

        layoutBubble();
    }

    private void layoutBubble() {
        // The bubble wraps its content in width and is pinned to the scaled bitmap height, using
        // left-gravity FrameLayout params.
        FrameLayout.LayoutParams myLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, bubbleHeight);
        myLayoutParams.gravity = Gravity.LEFT;
        setLayoutParams(myLayoutParams);

        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_normal_flymsg, null);
        addView(v, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, bubbleHeight));

        NinePathCanvasView im1 = (NinePathCanvasView) v.findViewById(R.id.im1);
        NinePathCanvasView im2 = (NinePathCanvasView) v.findViewById(R.id.im2);
        NinePathCanvasView im3 = (NinePathCanvasView) v.findViewById(R.id.im3);

        int b_nl = msgItem.nl;
        int b_nr = msgItem.nr;

        // RelativeLayout params are cast here, so the three slice views must sit directly in a
        // RelativeLayout in the inflated layout.
        LayoutParams params1 = (LayoutParams) im1.getLayoutParams();

        LayoutParams params2 = (LayoutParams) im2.getLayoutParams();
        LayoutParams params3 = (LayoutParams) im3.getLayoutParams();

        //param1
        im1.setBitmapRegion(bitmap, 0, 0, b_nl, bitmapHeight);
        // Left slice is source x 0 to nl; at nl 20 and scale 1.5 it is 30 px wide.
        params1.width = (int) (b_nl * scale);// 缩放比例为f
        params1.height = bubbleHeight;
        im1.setLayoutParams(params1);

        //params2
        im2.setBitmapRegion(bitmap, b_nl, 0, bubbleWidth - b_nr, bitmapHeight);
        // No width is set here, so the middle slice takes its width from the layout and is the
        // part that stretches with the text.
        params2.height = bubbleHeight;
        im2.setLayoutParams(params2);

        //params3
        im3.setBitmapRegion(bitmap, bubbleWidth - b_nr, 0, bubbleWidth, bitmapHeight);
        // Right slice is source x width−nr to width; a 200 px bitmap with nr 30 uses 170–200 and
        // draws 45 px at scale 1.5.
        params3.width = (int) (b_nr * scale);// 缩放比例为f
        params3.height = bubbleHeight;
        im3.setLayoutParams(params3);

        // One sixth of the scaled text size, added above and below the text; txtsize 24 at scale
        // 1.5 gives 36 px text, f1 6 and a 48 px text box.
        float f1 = msgItem.txtsize * scale / 6f;

        AutofitTextView tv = (AutofitTextView) v.findViewById(R.id.textview);
        LayoutParams msgLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (msgItem.txtsize * scale + 2f * f1));
        SpannableString sp = new SpannableString(msgItem.msg);

        ArrayList<MColor> colors = msgItem.colors;
        if (colors != null) {
            for (MColor mColor : colors) {
                // Color as #AARRGGBB
                if (mColor.end > msgItem.msg.length()) {
                    // Clamping writes back into the item's MColor, so the shorter end stays for
                    // later renders.
                    mColor.end = msgItem.msg.length();
                }
                // EXCLUSIVE_INCLUSIVE lets text inserted at a span's end take that span's color.
                sp.setSpan(new ForegroundColorSpan(Color.parseColor(mColor.color)), mColor.start, mColor.end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        tv.setText(sp);
        // Pixel units tie the text directly to the scale, ignoring the user's font scale.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, msgItem.txtsize * scale);
        tv.setTextColor(Color.parseColor(msgItem.txtcolor));
        tv.setSingleLine(true);
        tv.setMaxLines(1);
        tv.setPadding((int) (msgItem.paddingleft * scale), 0, (int) (msgItem.paddingright * scale), 0);
        tv.setMaxWidth(ScreenUtil.getDisplayMetrics(getContext()).widthPixels);
        tv.setGravity(Gravity.CENTER);
        tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // Subtracting the truncated f1 cancels the extra space above the glyphs; paddingtop 10 at
        // scale 1.5 with f1 6 gives a 9 px margin.
        msgLayoutParams.topMargin = (int) (msgItem.paddingtop * scale - (int) f1);
        tv.setLayoutParams(msgLayoutParams);


        XfermodeImageView im = (XfermodeImageView) v.findViewById(R.id.avatar);
        // The avatar shows only when the user is not hidden and an avatar URL exists; it is then a
        // square avatarsize×scale at the top left with scaled margins.
        if (msgItem.isHideUser()) {
            im.setVisibility(GONE);
        } else if (!TextUtils.isEmpty(msgItem.avatar)) {
            im.setVisibility(VISIBLE);

            RelativeLayout.LayoutParams p = new LayoutParams((int) (msgItem.avatarsize * scale), (int) (msgItem.avatarsize * scale));
            p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            p.topMargin = (int) (msgItem.avatar_martop * scale);
            p.leftMargin = (int) (msgItem.avatar_marleft * scale);
            im.setLayoutParams(p);
            // The round shape stays as the background behind the loaded image.
            im.setBackgroundResource(R.drawable.default_shape_round);
            ImageLoader.load(getContext(), im, msgItem.avatar);
        } else {
            im.setVisibility(GONE);
        }

    }


}

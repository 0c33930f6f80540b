/*
 * Shows a gender icon beside an age text, both scaled from one size attribute. readAttributes runs
 * before initView, so size is known when initView inflates layout_genderage and scales its
 * children. The one-argument constructor skips readAttributes and leaves size at 0. setGender
 * picks the icon and this view's background, and setAge fills in a placeholder when the age is
 * empty.
 */
package com.bratetix.commonapp.widget.view.user;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.util.BitmapCache;

import lib.util.StringUtil;

public class GenderAgeView extends LinearLayout {

    private TextView ageText;
    private ImageView genderIcon;
    private int size;

    public GenderAgeView(Context context) {
        super(context);
        initView();
    }

    public GenderAgeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context,attrs,0, 0);
        initView();
    }

    public GenderAgeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GenderAgeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ConstraintSet, defStyleAttr, 0);
        // Reads index 4 of the ConstraintSet styleable in pixels; the value is 0 when the
        // attribute is absent.
        size = typedArray.getDimensionPixelSize(4, 0);
        typedArray.recycle();
    }

    private void initView() {
        // With attachToRoot set to true, the inflated children join this view and the returned
        // view is this one, so the lookups below search those children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_genderage, this, true);
        ageText = (TextView) view.findViewById(R.id.tv_age);
        genderIcon = (ImageView) view.findViewById(R.id.iv_gender_1);
        ViewGroup.LayoutParams layoutParams = genderIcon.getLayoutParams();
        // The icon is a square at 75% of size and the text is 70% of size in pixels. For example,
        // size 40 gives a 30 x 30 icon and 28 px text.
        layoutParams.width = (int) (size * 0.75f);
        layoutParams.height = layoutParams.width;
        genderIcon.setLayoutParams(layoutParams);

        ageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * 0.7f);
    }

    public void setGender(String gender) {
        if (StringUtil.isEmpty(gender)) {
            // INVISIBLE keeps the icon's space, so the age text does not shift; the background
            // keeps whatever it had before.
            genderIcon.setVisibility(INVISIBLE);
        } else {
            genderIcon.setVisibility(VISIBLE);
            // Only the exact string "1" counts as boy; any other non-empty value gets the girl
            // icon and background.
            if ("1".equals(gender)) {
                genderIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.gender_boy_1));
                this.setBackgroundResource(R.drawable.shape_genderage_bg_boy);
            } else {
                genderIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.gender_girl_1));
                this.setBackgroundResource(R.drawable.shape_genderage_bg_girl);
            }
        }
    }

    public void setAge(String age) {
        if (StringUtil.isEmpty(age)) {
            // An empty or missing age shows "-/-" instead of blank text.
            ageText.setText("-/-");
        } else {
            ageText.setText(age);
        }
    }
}

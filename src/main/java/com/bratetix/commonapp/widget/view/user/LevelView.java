/*
 * Shows a user level as an image with single-line text laid over it, both filling the view.
 * readAttributes reads width and height in pixels before initView builds the children. initView
 * then calls setSize, which sizes the view and derives the text's left margin and text size from
 * it. setLevel looks up the level id in LevelCache, loads that level's image through ImageLoader
 * and sets the level text. If nothing is found, it hides the whole view.
 */
package com.bratetix.commonapp.widget.view.user;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.cache.level.LevelCache;
import com.bratetix.commonapp.cache.level.UserLevel;
import com.bratetix.commonapp.util.ImageLoader;

public class LevelView extends RelativeLayout {

    private ImageView levelImage;
    private TextView levelText;

    private int width;
    private int height;
    /**
     * Replaced in setSize, which initView always calls, by 65% of the height.
     */
    private int textSize=18;

    public LevelView(Context context) {
        super(context);
        initView();
    }

    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
        initView();
    }

    public LevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LevelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ConstraintSet, defStyleAttr, 0);
        // Index 4 is height and index 3 is width, both in pixels and 0 when absent, so missing
        // attributes give a 0 x 0 view.
        height = typedArray.getDimensionPixelSize(4, 0);
        width = typedArray.getDimensionPixelSize(3, 0);
        typedArray.recycle();
    }

    private void initView() {
        levelImage = new ImageView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(levelImage, layoutParams);

        levelText = new TextView(getContext());
        LayoutParams layoutParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Added after the image, so the text is drawn over it.
        addView(levelText, layoutParams1);


        levelText.setMaxLines(1);
        levelText.setGravity(Gravity.CENTER);
        levelText.setSingleLine(true);
        levelText.setTextColor(getResources().getColor(R.color.levelview_txt));
        levelText.setVisibility(INVISIBLE);
        setSize(width, height);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            // During construction no parent has assigned params yet, so a new set is made; both
            // sides are then overwritten with width and height.
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.width = width;
        layoutParams.height = height;
        setLayoutParams(layoutParams);

        // The cast holds because levelText was added with RelativeLayout params in initView.
        LayoutParams layoutParams1 = (LayoutParams) levelText.getLayoutParams();
        // The text is offset by 45.45% of the width and sized at 65% of the height. For example,
        // width 200 and height 100 give a 90 px margin and 65 px text.
        layoutParams1.leftMargin = (int) (width * 0.4545f);
        levelText.setLayoutParams(layoutParams1);

        textSize= (int) (height*0.65f);
        levelText.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
    }

    public void setLevel(String levelID) {
        UserLevel userLevel = LevelCache.getInstance().getLevel(levelID);
        if (userLevel == null) {
            // INVISIBLE rather than GONE keeps the view's space, so nearby views do not shift when
            // a level id is unknown.
            setVisibility(INVISIBLE);
        } else {
            ImageLoader.loadWithPlaceholder(getContext(), levelImage, ApiUrls.getImageUrl(userLevel.realimg));

            levelText.setText(userLevel.level);
            setVisibility(VISIBLE);
        }
    }
}

/*
 * Shows a gender icon from a gender code string, or hides itself when the code is empty.
 */
package com.bratetix.commonapp.widget.view.live;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.util.BitmapCache;

import lib.util.StringUtil;

public class GenderView extends AppCompatImageView {
    public GenderView(Context context) {
        super(context);
    }

    public GenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * An empty code hides the view with GONE, so it takes no space. "1" shows the boy icon and any
     * other non-empty value shows the girl icon; both bitmaps come from the shared BitmapCache.
     */
    public void setGender(String gender) {
        if (StringUtil.isEmpty(gender)) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            if ("1".equals(gender)) {
                setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.gender_boy));
            } else {
                setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.gender_girl));
            }
        }
    }
}

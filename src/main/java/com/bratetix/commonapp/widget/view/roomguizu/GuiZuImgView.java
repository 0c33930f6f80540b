/*
 * Image view that shows a level badge. A level string is parsed; levels that are not positive or
 * cannot be parsed hide the view, and levels 1 to 6 each show their own bitmap from the shared
 * BitmapCache.
 */
package com.bratetix.commonapp.widget.view.roomguizu;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.util.BitmapCache;

public class GuiZuImgView extends AppCompatImageView {

    public GuiZuImgView(Context context) {
        super(context);
    }

    public GuiZuImgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GuiZuImgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGuiZuLevel(String level) {
        // Integer.valueOf throws NumberFormatException for null or non-numeric text such as "abc",
        // which is mapped to -1 and so hides the view.
        try {
            int intLevel = Integer.valueOf(level);
            setGuiZuLevel(intLevel);
        } catch (NumberFormatException e) {
            setGuiZuLevel(-1);
        }
    }

    private void setGuiZuLevel(int level) {
        // GONE rather than INVISIBLE, so a hidden badge takes no layout space; for example "0" or
        // "-3" both end up here.
        if (level <= 0) {
            setVisibility(GONE);
        } else {
            // Visibility is set again on every call, so a badge hidden by an earlier level
            // reappears when a positive level arrives.
            setVisibility(VISIBLE);
            if (level == 1) {
                setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.guibin1));
            } else if (level == 2) {
                setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.guibin2));
            } else if (level == 3) {
                setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.guibin3));
            } else if (level == 4) {
                setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.guibin4));
            } else if (level == 5) {
                setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.guibin5));
            } else if (level == 6) {
                setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.guibin6));
            } else {
                setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.guibin1));
            }
        }
    }
}

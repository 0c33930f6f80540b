/*
 * A ScrollView that implements Pullable by comparing its scroll position with the height of its
 * content.
 */
package lib.pulllayout.extra;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import lib.pulllayout.pull.Pullable;

/**
 * ScrollView that lets PullLayout pull its head at the top and its foot at the bottom.
 */
public class PullableScrollView extends ScrollView implements Pullable {

    public PullableScrollView(Context context) {
        super(context);
    }

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullHead() {
        return getScrollY() <= 0;
    }

    @Override
    public boolean canPullFoot() {
        View child = getChildAt(0);
        // A ScrollView holds at most one child. Example: a 1500 px child in a 1000 px view reaches
        // its end at scrollY 500. Content shorter than the view counts as at the end from scrollY
        // 0, so both pulls are possible.
        return child == null || getScrollY() >= child.getHeight() - getHeight();
    }
}

/*
 * Subclass that adds nothing but two constructors, so the other layout can use the same strip
 * behaviour under its own class name.
 */
package com.bratetix.commonapp.module.home.topview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The home tab strip of the other layout; behaves as HomeTopView.
 */
public class HomeTopView_B extends HomeTopView {

    public HomeTopView_B(Context context) {
        super(context);
    }

    /**
     * Inflating from XML goes through this constructor.
     */
    public HomeTopView_B(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

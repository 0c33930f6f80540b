/*
 * Adds only the two view constructors, so the layout inflater can create it from XML, with or
 * without attributes.
 */
package com.bratetix.commonapp.module.main.bottom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The bottom tab bar of the other layout; behaves as MainBottomView.
 */
public class MainBottomView_B extends MainBottomView {

    public MainBottomView_B(Context context) {
        super(context);
    }

    public MainBottomView_B(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

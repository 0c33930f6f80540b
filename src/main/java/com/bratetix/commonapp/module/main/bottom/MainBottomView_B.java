package com.bratetix.commonapp.module.main.bottom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 另一种布局里使用的底部标签栏，行为与 MainBottomView 相同。
 */
public class MainBottomView_B extends MainBottomView {

    public MainBottomView_B(Context context) {
        super(context);
    }

    public MainBottomView_B(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.bratetix.commonapp.module.home.topview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 另一种布局里使用的首页顶部标签条，行为与 HomeTopView 相同。
 */
public class HomeTopView_B extends HomeTopView {

    public HomeTopView_B(Context context) {
        super(context);
    }

    public HomeTopView_B(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

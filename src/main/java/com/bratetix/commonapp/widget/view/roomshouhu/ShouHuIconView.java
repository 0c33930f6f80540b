/*
 * Relative layout that inflates its guard icon layout into itself in every constructor, so it
 * works whether it is created from XML or from code.
 */
package com.bratetix.commonapp.widget.view.roomshouhu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;

/**
 * Guard entry icon of the room; the room screen handles its taps.
 */
public class ShouHuIconView extends RelativeLayout {

    public ShouHuIconView(Context context) {
        super(context);
        initView();
    }

    public ShouHuIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ShouHuIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // attachToRoot true adds the inflated children straight to this view, so no separate
        // addView call is needed.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_room_shouhuicon, this, true);
    }
}

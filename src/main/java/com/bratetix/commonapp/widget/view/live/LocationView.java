/*
 * Text view that shows a location name, or a default name in its place.
 */
package com.bratetix.commonapp.widget.view.live;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.bratetix.commonapp.R;

import lib.util.StringUtil;

/**
 * 位置控件
 */
public class LocationView extends AppCompatTextView {
    public LocationView(Context context) {
        super(context);
    }

    public LocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * An empty location, as StringUtil.isEmpty judges it, shows the default_location_name resource
     * instead; any other value is shown exactly as given.
     */
    public void setLocation(String location) {
        if (StringUtil.isEmpty(location)) {
            setText(getContext().getResources().getString(R.string.default_location_name));
        } else {
            setText(location);
        }
    }
}

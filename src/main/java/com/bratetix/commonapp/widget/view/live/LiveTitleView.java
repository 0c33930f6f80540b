/*
 * Text view for a live title that falls back to a default title string when given none.
 */
package com.bratetix.commonapp.widget.view.live;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.bratetix.commonapp.R;

import lib.util.StringUtil;

public class LiveTitleView extends AppCompatTextView {
    public LiveTitleView(Context context) {
        super(context);
    }

    public LiveTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * An empty title, as StringUtil.isEmpty judges it, shows the default_kaibo_title resource; any
     * other value is shown as given.
     */
    public void setLiveTitle(String liveTitle) {
        if (StringUtil.isEmpty(liveTitle)) {
            setText(getContext().getResources().getString(R.string.default_kaibo_title));
        } else {
            setText(liveTitle);
        }
    }
}

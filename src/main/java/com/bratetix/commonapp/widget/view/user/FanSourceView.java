/*
 * Shows where a follower came from. When source is empty it falls back to SummaryView's summary
 * handling, including its default text.
 */
package com.bratetix.commonapp.widget.view.user;

import android.content.Context;
import android.util.AttributeSet;

import com.bratetix.commonapp.R;

import lib.util.StringUtil;

public class FanSourceView extends SummaryView {
    public FanSourceView(Context context) {
        super(context);
    }

    public FanSourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FanSourceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSource(String summary, String source) {
        if (StringUtil.isEmpty(source)) {
            setSummary(summary);
        } else {
            // The format string is joined by concatenation, not passed to String.format, so source
            // is simply appended after it.
            setText(getResources().getString(R.string.follow_source_format) + source);
        }
    }
}

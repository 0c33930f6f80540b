/*
 * Text view for a profile summary. It shows the default_sumary string when the given summary is
 * empty by StringUtil.isEmpty, and the summary itself otherwise. FanSourceView reuses setSummary
 * for its fallback.
 */
package com.bratetix.commonapp.widget.view.user;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.bratetix.commonapp.R;

import lib.util.StringUtil;

public class SummaryView extends AppCompatTextView {
    public SummaryView(Context context) {
        super(context);
    }

    public SummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SummaryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSummary(String summary) {
        if (StringUtil.isEmpty(summary)) {
            setText(getContext().getResources().getString(R.string.default_sumary));
        } else {
            setText(summary);
        }
    }
}

/*
 * Shows a blacklist status label: 3 gives the black text, 0 the ban text and 1 the kick text.
 */
package com.bratetix.commonapp.widget.view.user;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.bratetix.commonapp.R;

public class BlackStatusView extends AppCompatTextView {
    public BlackStatusView(Context context) {
        super(context);
    }

    public BlackStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlackStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Any other status leaves the current text unchanged, so a reused view keeps its earlier
     * label.
     */
    public void setStatus(int status) {
        if (status == 3) {
            setText(getContext().getResources().getString(R.string.blacklist_item_black));
        } else if (status == 0) {
            setText(getContext().getResources().getString(R.string.blacklist_item_ban));
        } else if (status == 1) {
            setText(getContext().getResources().getString(R.string.blacklist_item_kick));
        }
    }
}

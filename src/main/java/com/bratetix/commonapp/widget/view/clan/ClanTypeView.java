/*
 * Shows a clan medal name as a badge on a text view, with a background picked from one of three
 * tiers, and hides itself when there is no name. The two setType overloads apply the same logic to
 * JiaZuItem and JiaZuInfo.
 */
package com.bratetix.commonapp.widget.view.clan;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.clan.JiaZuInfo;
import com.bratetix.commonapp.pojo.clan.JiaZuItem;

import lib.util.StringUtil;

public class ClanTypeView extends AppCompatTextView {

    public ClanTypeView(Context context) {
        super(context);
        init();
    }

    public ClanTypeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClanTypeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    public void setType(JiaZuItem item) {
        // INVISIBLE rather than GONE keeps the badge's space in the layout, so neighbouring views
        // do not shift when the name is empty.
        if (StringUtil.isEmpty(item.medalname)) {
            setVisibility(INVISIBLE);
        } else {
            setText(item.medalname);
            // If none of the three tier checks matches, the background is left unchanged and keeps
            // whatever was set before, which matters when the view is reused.
            if (item.isHuangJin()) {
                setBackgroundResource(R.drawable.jiazu_hj);
            } else if (item.isBaiYin()) {
                setBackgroundResource(R.drawable.jiazu_by);
            } else if (item.isQingTong()) {
                setBackgroundResource(R.drawable.jiazu_qt);
            }
            setVisibility(VISIBLE);
        }
    }

    public void setType(JiaZuInfo item) {
        if (StringUtil.isEmpty(item.medalname)) {
            setVisibility(INVISIBLE);
        } else {
            setText(item.medalname);
            if (item.isHuangJin()) {
                setBackgroundResource(R.drawable.jiazu_hj);
            } else if (item.isBaiYin()) {
                setBackgroundResource(R.drawable.jiazu_by);
            } else if (item.isQingTong()) {
                setBackgroundResource(R.drawable.jiazu_qt);
            }
            setVisibility(VISIBLE);
        }
    }
}

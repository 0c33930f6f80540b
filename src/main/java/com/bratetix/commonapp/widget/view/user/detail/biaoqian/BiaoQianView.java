/*
 * Turns either a list of impression objects or a comma-joined hobby string into a list of names,
 * and showTags rebuilds the row from that list. Both setters go through showTags, so the last call
 * wins and the row shows one source at a time.
 */
package com.bratetix.commonapp.widget.view.user.detail.biaoqian;

import android.content.Context;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.user.YingXiang;

import java.util.ArrayList;

import lib.util.StringUtil;

/**
 * A row of tags: an anchor's impressions or a user's hobbies, each tag an item_biaoqian text. Hides itself without tags.
 */
public class BiaoQianView extends LinearLayout {

    public BiaoQianView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public BiaoQianView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public BiaoQianView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    @RequiresApi(api = 21)
    public BiaoQianView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setOrientation(HORIZONTAL);
    }

    /**
     * Anchor impressions; hidden for null or an empty list
     */
    public void setYingXiang(ArrayList<YingXiang> list) {
        ArrayList<String> names = new ArrayList<>();
        if (list != null) {
            for (YingXiang item : list) {
                // item.name is copied as is; an empty name is dropped later, in showTags.
                names.add(item.name);
            }
        }
        showTags(names);
    }

    /**
     * Hobbies, comma-separated by the server
     */
    public void setHobbys(String hobby) {
        ArrayList<String> names = new ArrayList<>();
        if (!StringUtil.isEmpty(hobby)) {
            // split drops trailing empty strings but keeps inner ones, so "a,,b" gives three
            // entries and the empty middle one is skipped in showTags; spaces around names are
            // kept.
            for (String name : hobby.split(",")) {
                names.add(name);
            }
        }
        showTags(names);
    }

    private void showTags(ArrayList<String> names) {
        // Old tags are cleared first, so calling a setter again replaces the tags instead of
        // appending to them.
        removeAllViews();
        for (String name : names) {
            if (StringUtil.isEmpty(name)) {
                continue;
            }
            // attachToRoot is false so that item_biaoqian's layout params are resolved against
            // this row before addView.
            TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_biaoqian, this, false);
            tv.setText(name);
            addView(tv);
        }
        // Visibility follows the number of tags actually added, so a list whose names are all
        // empty still hides the row.
        setVisibility(getChildCount() > 0 ? VISIBLE : GONE);
    }
}

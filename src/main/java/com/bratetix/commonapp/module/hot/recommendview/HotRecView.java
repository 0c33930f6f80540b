/*
 * Builds a vertical recommendation block: a title row, a one-pixel divider, and a content row that
 * holds three item tiles. setLiveListHelper and setActivity forward their value to every tile.
 * setRecData fills the tiles by position from the list and hides the whole block when the list is
 * empty. setFixedHeight sets the content row to half of a given height.
 */
package com.bratetix.commonapp.module.hot.recommendview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.pojo.livelist.LiveItem;

import java.util.ArrayList;

import lib.util.CollectionUtil;

public class HotRecView extends LinearLayout {
    private LinearLayout contentLayout;
    private HotRecItemView item1;
    private HotRecItemView item2;
    private HotRecItemView item3;
    /**
     * Field initializers run after the super constructor and before initViews, so this array
     * exists but holds three nulls until initViews stores the found tiles in it.
     */
    private HotRecItemView[] items = new HotRecItemView[]{item1, item2, item3};

    private LiveListLoader liveListHelper;
    private Activity activity;

    public HotRecView(Context context) {
        super(context);
        initViews();
    }

    public HotRecView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HotRecView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HotRecView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        // Inflating with attachToRoot false applies this parent's layout params to the view, which
        // is then added explicitly so that the children keep their order.
        View title = LayoutInflater.from(getContext()).inflate(R.layout.layout_hot_rec_title, this, false);
        addView(title);
        View line = new View(getContext());
        // Full width and one pixel high, which makes a horizontal divider between the title and
        // the content.
        ViewGroup.LayoutParams llp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        line.setBackgroundColor(getResources().getColor(R.color.common_line_0));
        addView(line, llp);
        View contentLayoutV = LayoutInflater.from(getContext()).inflate(R.layout.layout_hot_rec_content, this, false);
        addView(contentLayoutV);
        contentLayout = (LinearLayout) contentLayoutV.findViewById(R.id.contentLL);
        item1 = contentLayoutV.findViewById(R.id.hriv_1);
        items[0] = item1;
        item2 = contentLayoutV.findViewById(R.id.hriv_2);
        items[1] = item2;
        item3 = contentLayoutV.findViewById(R.id.hriv_3);
        items[2] = item3;
    }

    public void setLiveListHelper(LiveListLoader helper) {
        this.liveListHelper = helper;

        // Relies on initViews having filled every slot; a tile id missing from the layout would
        // leave a null here and throw.
        for (int i = 0; i < items.length; i++) {
            items[i].setLiveListHelper(helper);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        for (int i = 0; i < items.length; i++) {
            items[i].setActivity(this.activity);
        }
    }

    public void setRecData(ArrayList<LiveItem> list) {
        // An empty list hides the whole block, title included, rather than showing three waiting
        // tiles.
        if (CollectionUtil.isEmpty(list)) {
            setVisibility(GONE);
        } else {
            for (int i = 0; i < items.length; i++) {
                // list.get throws for indexes past the end, and the catch turns that into a
                // waiting tile; for a list of two, tiles 0 and 1 get items and tile 2 waits, and
                // items past the third are ignored.
                try {
                    LiveItem item = list.get(i);
                    items[i].setRecData(item);
                } catch (Exception e) {
                    items[i].setRecData(null);
                }
            }
            setVisibility(VISIBLE);
        }
    }

    public void setFixedHeight(int h) {
        ViewGroup.LayoutParams lp = contentLayout.getLayoutParams();
        // The content row gets half of the given height, truncated: 801 gives 400.
        int des = (int) (h * 0.5f);
        lp.height = des;
        contentLayout.setLayoutParams(lp);
    }
}

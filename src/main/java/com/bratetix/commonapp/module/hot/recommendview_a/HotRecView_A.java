/*
 * Arranges up to four item tiles in two rows, and the row heights are derived from a fixed height
 * that the caller supplies. setFixedHeight only stores that height, and setRecData applies it
 * through setRealHeight, so the height has to be set before the data for it to take effect. The
 * list size decides which tiles are filled and whether the second row is shown. setLiveListHelper
 * and setActivity forward their value to all four tiles.
 */
package com.bratetix.commonapp.module.hot.recommendview_a;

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

public class HotRecView_A extends LinearLayout {
    private LinearLayout contentLayout;

    private LinearLayout rec1Layout;
    private LinearLayout rec2Layout;

    private HotRecItemView item1;
    private HotRecItemView item2;
    private HotRecItemView item3;
    private HotRecItemView item4;
    /**
     * Field initializers run before initViews, so this array holds four nulls until initViews
     * stores the found tiles in it.
     */
    private HotRecItemView[] items = new HotRecItemView[]{item1, item2, item3, item4};

    private LiveListLoader liveListHelper;
    private Activity activity;
    private int fixedHeight;

    public HotRecView_A(Context context) {
        super(context);
        initViews();
    }

    public HotRecView_A(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HotRecView_A(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HotRecView_A(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        // Unlike the three-tile block, there is no title or divider here, only the content layout.
        View contentLayoutV = LayoutInflater.from(getContext()).inflate(R.layout.layout_hot_rec_content, this, false);
        addView(contentLayoutV);
        contentLayout = (LinearLayout) contentLayoutV.findViewById(R.id.contentLL);
        rec1Layout = (LinearLayout) contentLayoutV.findViewById(R.id.rec_content_1LL);
        rec2Layout = (LinearLayout) contentLayoutV.findViewById(R.id.rec_content_2LL);
        item1 = contentLayoutV.findViewById(R.id.hriv_1);
        items[0] = item1;
        item2 = contentLayoutV.findViewById(R.id.hriv_2);
        items[1] = item2;
        item3 = contentLayoutV.findViewById(R.id.hriv_3);
        items[2] = item3;
        item4 = contentLayoutV.findViewById(R.id.hriv_4);
        items[3] = item4;
    }

    public void setLiveListHelper(LiveListLoader helper) {
        this.liveListHelper = helper;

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
        if (CollectionUtil.isEmpty(list)) {
            setVisibility(GONE);
        } else {
            int size = list.size();

            // With exactly three items, tile 1 gets null and is set to GONE, and the items shift:
            // the list A, B, C gives tiles A, gone, B, C.
            if (size == 3) {
                try {
                    LiveItem item = list.get(0);
                    items[0].setRecData(item);
                } catch (Exception e) {
                    items[0].setRecData(null);
                }
                items[1].setRecData(null);
                try {
                    LiveItem item = list.get(1);
                    items[2].setRecData(item);
                } catch (Exception e) {
                    items[2].setRecData(null);
                }
                try {
                    LiveItem item = list.get(2);
                    items[3].setRecData(item);
                } catch (Exception e) {
                    items[3].setRecData(null);
                }
            } else {
                // For other sizes the tiles are filled by position: a list of two fills tiles 0
                // and 1 and hides tiles 2 and 3, and lists longer than four show only their first
                // four items.
                for (int i = 0; i < items.length; i++) {
                    try {
                        LiveItem item = list.get(i);
                        items[i].setRecData(item);
                    } catch (Exception e) {
                        items[i].setRecData(null);
                    }
                }
            }
            // The height is chosen from the list size, not from how many tiles are visible, which
            // is why the size is passed on unchanged.
            setRealHeight(size);
            setVisibility(VISIBLE);
        }
    }

    public void setFixedHeight(int h) {
        // Only stored here, so nothing is resized until the next setRecData call.
        fixedHeight = h;
    }

    private void setRealHeight(int size) {
        // Clamps the size so that five or more items are laid out like four.
        if (size > 4) {
            size = 4;
        }
        // One or two items fit in the first row, so the second row is removed from layout.
        if (size <= 2) {
            rec2Layout.setVisibility(View.GONE);
        } else {
            rec2Layout.setVisibility(View.VISIBLE);
        }
        int extra=getResources().getDimensionPixelSize(R.dimen.home_hot_grid_space_extra);
        int common=getResources().getDimensionPixelSize(R.dimen.home_hot_grid_space);
        // Each row height gets twice the common grid spacing added to it.
        int top = common * 2;
        if (size == 1 || size == 3) {
            ViewGroup.LayoutParams lp0 = rec1Layout.getLayoutParams();
            // For one or three items the first row gets 63.76% of the fixed height less the
            // spacing: with fixedHeight 1000, extra 10 and common 5, (1000 - 20 - 10) * 0.6376 =
            // 618.47 truncates to 618, plus top 10 gives 628.
            int lp0Height = (int) ((fixedHeight - extra*2 - common*2) * 0.6376f);
            lp0.height = lp0Height + top;
            rec1Layout.setLayoutParams(lp0);
        } else {

            ViewGroup.LayoutParams lp0 = rec1Layout.getLayoutParams();
            // fixedHeight / 2 is integer division done before the float multiply: 1000 gives 500 -
            // 10 - 5 = 485, plus top 10 gives 495.
            int lp0Height = (int) ((fixedHeight / 2 - extra - common)
                    * 1.0f);

            lp0.height = lp0Height + top;
            rec1Layout.setLayoutParams(lp0);
        }
        // The second row is always sized this way, even when it has just been set to GONE, so it
        // already has the right height if a later list is longer.
        ViewGroup.LayoutParams lp1 = rec2Layout.getLayoutParams();
        int lp1Height =(int) ( (fixedHeight / 2 - extra - common)
                * 1.0f);
        lp1.height = lp1Height + top;
        rec2Layout.setLayoutParams(lp1);
    }
}

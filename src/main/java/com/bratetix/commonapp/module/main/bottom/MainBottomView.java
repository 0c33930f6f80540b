package com.bratetix.commonapp.module.main.bottom;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.navigation.route.ActivityRouter;

/**
 * The four bottom tabs of the main screen (home, shop, posts, me), each its own screen (MAINA..MAIND);
 * tapping another tab opens its screen; the me tab shows the unread message count.
 */
public class MainBottomView extends LinearLayout implements View.OnClickListener {
    private static final String[] ROUTES = {ActivityRouter.MAINA_ACTIVITY, ActivityRouter.MAINB_ACTIVITY,
            ActivityRouter.MAINC_ACTIVITY, ActivityRouter.MAIND_ACTIVITY};
    private static final int[] NAMES = {R.string.main_tab_home, R.string.main_tab_shop, R.string.main_tab_dynamic, R.string.main_tab_personal};
    private static final int[] ICONS_ON = {R.drawable.main_tab_home_on, R.drawable.main_tab_shop_on, R.drawable.main_tab_dynamic_on, R.drawable.main_tab_personal_on};
    private static final int[] ICONS_NO = {R.drawable.main_tab_home_no, R.drawable.main_tab_shop_no, R.drawable.main_tab_dynamic_no, R.drawable.main_tab_personal_no};

    private Activity activity;
    private TextView[] tabs = new TextView[ROUTES.length];
    private TextView tv_unread;
    private int selected = -1;

    public MainBottomView(Context context) {
        super(context);
    }

    public MainBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Makes the four tabs' texts and icons, the unselected ones with grey icons.
     */
    public void loadIcons(Application application, Activity activity) {
        this.activity = activity;
        removeAllViews();
        setOrientation(HORIZONTAL);
        for (int i = 0; i < ROUTES.length; i++) {
            FrameLayout cell = new FrameLayout(activity);
            TextView tab = new TextView(activity);
            tab.setGravity(Gravity.CENTER);
            tab.setText(NAMES[i]);
            tab.setTag(i);
            cell.addView(tab, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            tabs[i] = tab;
            addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        tv_unread = new TextView(activity);
        tv_unread.setBackgroundResource(R.drawable.main_tab_unread_bg);
        tv_unread.setTextColor(getResources().getColor(R.color.main_tab_unread_txt));
        tv_unread.setVisibility(GONE);
        ((FrameLayout) tabs[ROUTES.length - 1].getParent()).addView(tv_unread,
                new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    public void selectTab(int index) {
        selected = index;
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == null) {
                continue;
            }
            boolean on = i == index;
            tabs[i].setCompoundDrawablesWithIntrinsicBounds(0, on ? ICONS_ON[i] : ICONS_NO[i], 0, 0);
            tabs[i].setTextColor(getResources().getColor(on ? R.color.main_tab_txt_on : R.color.main_tab_txt_no));
        }
    }

    public void setClickListeners() {
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
    }

    public void setMsgUnRead(int unread) {
        tv_unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
        tv_unread.setVisibility(unread > 0 ? VISIBLE : GONE);
    }

    /**
     * Opens tab index's screen (an open one is moved to the front, not made again), handing on the intent's extras; the current tab stays.
     */
    public void clickTab(int index, Intent intent) {
        if (index == selected) {
            return;
        }
        if (intent == null) {
            intent = new Intent();
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        ActivityRouter.getActivity(ROUTES[index]).launch(activity, intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        clickTab((Integer) v.getTag(), null);
    }
}

/*
 * Shows the guards of a target user as a horizontal row of cards under a title, with a button that
 * launches the activity routed as KAISHOUHUACTIVITY and passes the target's haoma as ROOMNUMBER.
 * The button starts invisible and only setIsSelf(false) shows it, while setIsGuard picks its
 * label. setGuards sizes this view and the list from the given width, lazily creates the adapter,
 * then replaces the contents of the one list the adapter holds.
 */
package com.bratetix.commonapp.module.user.guard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.module.user.guard.adapter.GuardAdapter;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.CollectionUtil;

public class InfoGuardListView extends LinearLayout implements View.OnClickListener {

    private TextView buyButton;
    private MyRecyclerView guardList;


    /**
     * Card size in pixels, set by setGuards and handed to the adapter in setupAdapter; both stay 0
     * until a non-empty list arrives.
     */
    private int itemWidth;
    private int itemHeight;

    /**
     * The adapter's backing list; it is refilled in place so the adapter built on the first call
     * keeps seeing current data.
     */
    private ArrayList<RoomUser> guards;
    private GuardAdapter adapter;
    private Activity activity;
    private User targetUser;
    private boolean isGuard;

    public InfoGuardListView(Context context) {
        super(context);
        initViews();
    }

    public InfoGuardListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public InfoGuardListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public InfoGuardListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_userinfo_guardlist, this, true);
        buyButton = (TextView) view.findViewById(R.id.tv_ugv_buyguard);
        guardList = (MyRecyclerView) view.findViewById(R.id.rv_ugvlist);
        buyButton.setOnClickListener(this);
        buyButton.setVisibility(INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ugv_buyguard) {
            // Both must have been set through their setters before a tap does anything; otherwise
            // the click is ignored.
            if (targetUser == null || activity == null) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("ROOMNUMBER", targetUser.haoma);
            ActivityRouter.getActivity("KAISHOUHUACTIVITY").launch(activity, intent);
        }
    }

    public void setTartetUser(User targetUser) {
        this.targetUser = targetUser;
    }

    public void setIsGuard(boolean isGuard) {
        this.isGuard = isGuard;
        if (this.isGuard) {
            buyButton.setText(getContext().getResources().getString(R.string.userinfo_guard_list_xufei));
        } else {
            buyButton.setText(getContext().getResources().getString(R.string.userinfo_guard_list_buy));
        }
    }

    /**
     * Visibility depends only on this call; the button stays invisible after initViews until
     * isSelf is false.
     */
    public void setIsSelf(boolean isSelf) {
        if (isSelf) {
            buyButton.setVisibility(INVISIBLE);
        } else {
            buyButton.setVisibility(VISIBLE);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setGuards(ArrayList<RoomUser> guards, int width) {

        // Changed in place, so this view must already have layout params from its parent.
        ViewGroup.LayoutParams lp = getLayoutParams();
        // With no guards only the title remains and the list is hidden; the card size keeps its
        // last value.
        if (CollectionUtil.isEmpty(guards)) {
            lp.height = getContext().getResources().getDimensionPixelSize(R.dimen.userinfo_guardlist_title_h);
            guardList.setVisibility(GONE);
        } else {
            // Example: width 1080 gives 1080 / 3.2 = 337.5, truncated to 337, and a height of 337
            // * 1.25 = 421.25, truncated to 421; the view's height is then the title height plus
            // 421.
            itemWidth = (int) ((double) width / 3.2);
            itemHeight = (int) (itemWidth * 1.25f);

            ViewGroup.LayoutParams lp1 = guardList.getLayoutParams();
            lp1.height = itemHeight;
            guardList.setLayoutParams(lp1);

            lp.height = getContext().getResources().getDimensionPixelSize(R.dimen.userinfo_guardlist_title_h) + itemHeight;
            guardList.setVisibility(VISIBLE);
        }

        // The adapter is created on the first call only; each call gives it the current item size
        // and activity.
        setupAdapter();

        // Runs after setupAdapter, which creates this list on the first call.
        this.guards.clear();
        if (!CollectionUtil.isEmpty(guards)) {
            this.guards.addAll(guards);
        }
        adapter.notifyDataSetChanged();
    }

    private void setupAdapter() {

        if (guards == null) {
            guards = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new GuardAdapter(getContext(), guards);
            // 0 = horizontal orientation
            guardList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            guardList.setAdapter(adapter);
        }
        // Updated on every call so a new width reaches the adapter before the refresh in
        // setGuards.
        adapter.setItemSize(itemWidth, itemHeight);
        adapter.setActivity(activity);
    }
}

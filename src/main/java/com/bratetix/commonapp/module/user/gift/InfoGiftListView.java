/*
 * Shows a user's gifts under a title as one horizontal row of square cells, each a third of the
 * screen width. setGifts resizes both this view and the list, lazily creates the adapter, and then
 * replaces the contents of the one list the adapter holds before refreshing it.
 */
package com.bratetix.commonapp.module.user.gift;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.gift.Gift;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.CollectionUtil;

public class InfoGiftListView  extends LinearLayout {

    private MyRecyclerView giftList;

    private int itemSize;

    /**
     * The same list object the adapter was built with; its contents are replaced rather than the
     * field being reassigned, so the adapter keeps seeing current data.
     */
    private ArrayList<Gift> gifts;
    private GiftAdapter adapter;
    private Activity activity;

    public InfoGiftListView(Context context) {
        super(context);
        initViews();
    }

    public InfoGiftListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public InfoGiftListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public InfoGiftListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_userinfo_giftlist, this, true);

        giftList = (MyRecyclerView) view.findViewById(R.id.rv_ugfitlist);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setGifts(ArrayList<Gift> gifts,int screenWidth) {
        // Changed in place, so this view must already have layout params from its parent when
        // setGifts is called.
        ViewGroup.LayoutParams lp = getLayoutParams();
        // With no gifts only the title height remains and the list is hidden; itemSize keeps its
        // last value.
        if (CollectionUtil.isEmpty(gifts)) {
            lp.height = getContext().getResources().getDimensionPixelSize(R.dimen.userinfo_giftlist_title_h);
            giftList.setVisibility(GONE);
        } else {
            // Example: screenWidth 1080 gives 360-pixel cells, and the view's height becomes the
            // title height plus 360.
            itemSize = screenWidth / 3;
            ViewGroup.LayoutParams lp1 = giftList.getLayoutParams();
            lp1.height = itemSize;
            giftList.setLayoutParams(lp1);

            lp.height = getContext().getResources().getDimensionPixelSize(R.dimen.userinfo_giftlist_title_h) + itemSize;
            giftList.setVisibility(VISIBLE);
        }

        // The adapter is created on the first call only; each call gives it the current item size
        // and activity.
        setupAdapter();

        // Runs after setupAdapter, which creates this list on the first call.
        this.gifts.clear();
        if (!CollectionUtil.isEmpty(gifts)) {
            this.gifts.addAll(gifts);
        }
        adapter.notifyDataSetChanged();
    }

    private void setupAdapter() {

        if (gifts == null) {
            gifts = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new GiftAdapter(getContext(), gifts);
            // 0 = horizontal orientation
            giftList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            giftList.setAdapter(adapter);
        }
        // Updated on every call so a new screen width reaches the adapter before the refresh in
        // setGifts.
        adapter.setActivity(activity);
        adapter.setItemSize(itemSize);
    }
}

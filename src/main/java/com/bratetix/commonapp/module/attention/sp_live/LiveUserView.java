/*
 * Horizontal recycler that shows a row of live anchors and sizes its cells from its own layout
 * width. It builds the list and a LiveAdapter over it once, in init. setData hides the view when
 * given an empty list. Otherwise it derives the cell and icon sizes, passes them and the stored
 * activity to the adapter, and refills the list. Call setActivity and set a fixed width before
 * setData.
 */
package com.bratetix.commonapp.module.attention.sp_live;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.util.CollectionUtil;

public class LiveUserView extends MyRecyclerView {
    private ArrayList<LiveItem> mTags;
    private LiveAdapter mAdapter;
    private Activity mActivity;
    private int itemW;
    private int itemH;
    private int itemIconSize;

    public LiveUserView(Context context) {
        super(context);
        init();
    }

    public LiveUserView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LiveUserView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mTags = new ArrayList<>();
        setLayoutManager(new lib.recyclerview.LinearLayoutManager(getContext(), LinearLayout.HORIZONTAL, false));
        mAdapter = new LiveAdapter(getContext(), mTags);
        setAdapter(mAdapter);
    }

    public void setActivity(Activity activity){
        mActivity=activity;
    }

    public void setData(@NonNull ArrayList<LiveItem> list) {
        if (CollectionUtil.isEmpty(list)) {
            setVisibility(GONE);
        } else {
            // About 4.3 cells fit across the width. For example, 1080 px gives itemW 251, icon 188
            // and itemH 288. A MATCH_PARENT width of -1 would truncate to 0.
            itemW = (int) (getLayoutParams().width / 4.3f);
            itemIconSize = (int)(itemW * 0.75f);
            itemH = (int) (itemW * 1.15f);
            setVisibility(VISIBLE);
            mAdapter.setSize(itemW, itemH, itemIconSize);
            mAdapter.setActivity(mActivity);
            // The list is refilled in place, not replaced, because the adapter was built on this
            // same list object and reads it directly.
            mTags.clear();
            mTags.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setFixedHeight(int width) {
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        layoutParams.width=width;
        // Height is 2/7 of the width. For example, a width of 1080 gives a height of 308.
        layoutParams.height=(int)(width*0.2857143f);
        this.setLayoutParams(layoutParams);
    }
}

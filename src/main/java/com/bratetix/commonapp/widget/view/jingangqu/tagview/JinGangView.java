/*
 * A horizontal list of advertisement tags sized from a width given by the caller. init creates the
 * tag list that it shares with TagAdapter. setData sizes the view, passes the item sizes, activity
 * and helper to the adapter, and refills the shared list in place. setActivity and setAdvHelper
 * should come before setData, because setData copies them into the adapter at that point.
 */
package com.bratetix.commonapp.widget.view.jingangqu.tagview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.module.adv.AdvHelper;
import com.bratetix.commonapp.pojo.adv.AdvItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.CollectionUtil;

/**
 * 金刚区域
 */
public class JinGangView extends MyRecyclerView {
    private final int MAXSIZE = 5;//金刚区域最大数量
    private ArrayList<AdvItem> mTags;
    private TagAdapter mAdapter;
    private Activity mActivity;
    private AdvHelper mAdvHelper;

    public JinGangView(Context context) {
        super(context);
        init();
    }

    public JinGangView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JinGangView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        mTags = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(linearLayoutManager);
        // The adapter holds this same list, so setData clears and refills it rather than replacing
        // it.
        mAdapter = new TagAdapter(getContext(), mTags);
        setAdapter(mAdapter);
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setAdvHelper(AdvHelper advHelper) {
        this.mAdvHelper = advHelper;
    }

    private int itemW;//按数量均分宽度，最多按5个计算
    private int itemH;//高为宽度/5的1.25倍
    private int itemIconSize;//图标为宽度/5的0.55倍

    public void setData(int width, ArrayList<AdvItem> datas) {
        // setData expects the view to already have layout params.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = width;
        // Empty data hides the view and leaves the adapter's previous items as they were.
        if (CollectionUtil.isEmpty(datas)) {
            setVisibility(View.GONE);
            return;
        } else {
            int count = datas.size();
            // The width is split among at most five items. With width 1000, 3 items are 333 wide
            // each and 8 items are 200 wide each, so items past five are reached by scrolling.
            if (count > 5) {
                count = 5;
            }
            itemW = width / count;
            // Icon size and height always use width/5, with the integer division done first. Width
            // 1000 gives an icon of 110 and a height of 250.
            itemIconSize = (int) (width / 5 * 0.55f);
            itemH = (int) (width / 5 * 1.25f);
            layoutParams.height = itemH;
            setVisibility(View.VISIBLE);
            mAdapter.setSize(itemW, itemH, itemIconSize);
            mAdapter.setActivity(mActivity);
            mAdapter.setAdvHelper(mAdvHelper);
            mTags.clear();
            mTags.addAll(datas);
            mAdapter.notifyDataSetChanged();
        }
    }
}

/*
 * List variant of the number adapter that handles only the loading footer. getItemViewType maps
 * null entries to the footer type, and binding stretches the footer to full width and asks the
 * listener for more data once. Real items are not filled in by this adapter.
 */
package com.bratetix.commonapp.module.shop.fragment.lianghao.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.shop.lianghao.LianghaoItem;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.ScreenUtil;

public class LiangHaoListAdapter extends BaseAdapter<HaoMaHolder, LianghaoItem> {
    private static final int LAYOUT_TYPE_LOADMORE = 0;
    private static final int LAYOUT_TYPE_NORMAL = 1;
    private View mainView;
    private Activity mActivity;
    private int nowModule = 12;
    private boolean isLoadMore = false;
    private LoadMoreListener listLoadMoreListener;
    private int mItemWidth;
    private String wxpaytype;
    private String alipaytype;

    public LiangHaoListAdapter(Context context, ArrayList<LianghaoItem> arrayList) {
        super(context, arrayList);
    }


    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }


    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }


    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    public void setListLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.listLoadMoreListener = listLoadMoreListener;
    }

    public void setPayType(String alipaytype, String wxpaytype) {
        this.alipaytype = alipaytype;
        this.wxpaytype = wxpaytype;
    }

    @Override
    public int getItemViewType(int position) {
        LianghaoItem item = getItem(position);
        // A null entry stands for the loading footer, matching how the grid adapter marks it.
        if (item == null) {
            return LAYOUT_TYPE_LOADMORE;
        }
        return LAYOUT_TYPE_NORMAL;
    }

    @Override
    public View createItemView(ViewGroup viewGroup, int type) {
        return null;
    }

    @Override
    protected HaoMaHolder createViewHolder(ViewGroup parent, View view, int viewType) {
        HaoMaHolder viewHolder = new HaoMaHolder(view);
        return viewHolder;
    }


    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    @Override
    protected void afterBindViewHolder(HaoMaHolder holder, int position) {
        LianghaoItem item = getItem(position);
        // Only the footer gets bound: its width becomes mainView's width, or the screen width when
        // mainView is unset.
        if (item == null) {
            if (mainView == null) {
                holder.itemView.getLayoutParams().width = ScreenUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = mainView.getWidth();
            }
            // isLoadMore blocks repeat calls when the footer is bound again. The owner resets it
            // through setIsLoadMore(false) once the next page has been handled.
            if (!isLoadMore) {
                isLoadMore = true;
                if (listLoadMoreListener != null) {
                    listLoadMoreListener.onLoadMore();
                }
            }
        }
    }
}

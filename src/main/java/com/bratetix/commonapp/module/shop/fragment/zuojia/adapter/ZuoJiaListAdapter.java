/*
 * This is the adapter the helper attaches in list mode. It takes the same HorseItem list as the
 * grid adapter and offers the same setters for module, activity, load-more listener and main view,
 * storing each value in a field.
 */
package com.bratetix.commonapp.module.shop.fragment.zuojia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.zuojia.HorseItem;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

public class ZuoJiaListAdapter extends BaseAdapter<HorseHolder,HorseItem> {

    private View mainView;
    private LoadMoreListener listLoadMoreListener;
    private int nowModule = 11;
    private boolean isLoadMore = false;
    private int mItemWidth;
    private Activity mActivity;

    public ZuoJiaListAdapter(Context context, ArrayList<HorseItem> items) {
        super(context, items);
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

    /**
     * The helper calls this each time it switches to list mode, before attaching the adapter.
     */
    public void setMainView(View mainView) {
        this.mainView = mainView;
    }


    @Override
    protected HorseHolder createViewHolder(ViewGroup parent, View convertView, int viewType) {
        return null;
    }

    @Override
    protected void afterBindViewHolder(HorseHolder holder, int position) {

    }


}

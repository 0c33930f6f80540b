/*
 * Grid adapter for DynamicItem rows built on BaseAdapter, whose setters record the module number,
 * host activity, column count, load-more flag and listener, repository and container view after
 * construction.
 */
package com.bratetix.commonapp.module.lequan_adv.videotop.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.DynamicRepository;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

public class VideoTopGridAdapter extends BaseAdapter<Holder, DynamicItem> {
    private int nowModule = 8;
    private Activity mActivity;
    private int spanSize;
    private boolean isLoadMore = false;
    private LoadMoreListener listLoadMoreListener;
    private DynamicRepository dynamicListHelper;
    private View mainView;


    /**
     * The context and list go straight to BaseAdapter, and this class keeps no reference of its
     * own to the data.
     */
    public VideoTopGridAdapter(Context context, ArrayList<DynamicItem> data) {
        super(context, data);
    }

    /**
     * Each setter only assigns its field. Apart from nowModule, which starts at 8, and isLoadMore,
     * which starts false, every field stays null or zero until its setter runs.
     */
    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    public void setListLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.listLoadMoreListener = listLoadMoreListener;
    }

    public void setDynamicListHelper(DynamicRepository dynamicListHelper) {
        this.dynamicListHelper = dynamicListHelper;
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    @Override
    protected Holder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return null;
    }

    @Override
    protected void afterBindViewHolder(Holder holder, int position) {

    }


}

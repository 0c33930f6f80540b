/*
 * Builds each page through the same createItemView, createViewHolder and onBindViewHolder steps as
 * the RecyclerView base adapter, but nothing is recycled. instantiateItem returns the page's root
 * view as the key, so isViewFromObject and destroyItem work on that view alone, and the holder is
 * let go once the page is built.
 */
package com.bratetix.commonbase.adapter.base;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import lib.viewpager.banner.adapter.BannerViewHolder;

/**
 * PagerAdapter for ConvenientBanner over a list the caller keeps. Each page gets a new view and
 * holder, so one item can stand on two pages at once when the banner loops.
 */
public abstract class BaseBannerAdapter<VH extends BannerViewHolder, T> extends PagerAdapter {
    /**
     * A banner's pages have one viewType
     */
    private static final int VIEW_TYPE = 0;
    private Context mContext;
    private ArrayList<T> mDatas;

    public BaseBannerAdapter(Context context, ArrayList<T> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    public Context getContext() {
        return mContext;
    }

    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = createItemView(container, VIEW_TYPE);
        VH holder = createViewHolder(container, itemView, VIEW_TYPE);
        // The holder is bound before its view is added, so the page appears with its data already
        // in place.
        onBindViewHolder(holder, position);
        container.addView(holder.itemView);
        // The view itself is the key that ViewPager stores for this page; isViewFromObject matches
        // it by identity.
        return holder.itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is always the view returned by instantiateItem, so this cast holds.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public abstract View createItemView(ViewGroup parent, int viewType);

    protected abstract VH createViewHolder(ViewGroup parent, View itemView, int viewType);

    public abstract void onBindViewHolder(VH holder, int position);
}

/*
 * Splits RecyclerView's holder creation into two steps, createItemView and then createViewHolder,
 * and passes binding on to afterBindViewHolder. The list is held by reference, not copied, so the
 * item count and getItem always read the caller's current list.
 */
package com.bratetix.commonbase.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * RecyclerView adapter over a list the caller keeps: the caller changes the list and calls
 * notifyDataSetChanged. Subclasses build the row view, wrap it in a holder and bind it.
 */
public abstract class BaseAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {
    private Context mContext;
    private ArrayList<T> mDatas;

    public BaseAdapter(Context context, ArrayList<T> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    public Context getContext() {
        return mContext;
    }

    public ArrayList<T> getDatas() {
        return mDatas;
    }

    public T getItem(int position) {
        // There is no bounds check here; position must be below getItemCount, and a null list
        // throws.
        return mDatas.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same parent and viewType go to both steps, so a subclass can choose a holder type
        // that matches the view it built.
        View itemView = createItemView(parent, viewType);
        return createViewHolder(parent, itemView, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        afterBindViewHolder(holder, position);
    }

    /**
     * Row view; a viewType the subclass doesn't give gets a blank row
     */
    public View createItemView(ViewGroup parent, int viewType) {
        return new View(getContext());
    }

    protected abstract VH createViewHolder(ViewGroup parent, View itemView, int viewType);

    protected abstract void afterBindViewHolder(VH holder, int position);
}

/*
 * Holds the wheel's items in its own list and exposes them through the BaseAdapter contract.
 * getView only forwards to bindView, and row ids are simply positions, so subclasses supply
 * nothing but the row view.
 */
package lib.wheelview.one.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a WheelView: holds the wheel's items; subclasses build the row view in bindView.
 */
public abstract class WheelAdapter<T> extends BaseAdapter {

    protected final Context mContext;
    /**
     * setData copies into this list, so later changes to the caller's list are not seen until
     * setData runs again.
     */
    private final List<T> mList = new ArrayList<>();

    public WheelAdapter(Context context) {
        mContext = context;
    }

    /**
     * Called by WheelView.setWheelData
     */
    public void setData(List<T> list) {
        mList.clear();
        // A null list leaves the adapter empty rather than failing.
        if (list != null) {
            mList.addAll(list);
        }
        // Notifies views attached to this adapter. WheelView also notifies its own padded wrapper
        // separately.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    public abstract View bindView(int position, View convertView, ViewGroup parent);
}

/*
 * Default concrete wheel adapter. Each row is a WheelItemView whose text comes from getItemText,
 * which subclasses override to format items.
 */
package lib.wheelview.one.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import lib.wheelview.one.widget.WheelItemView;

/**
 * Wheel adapter whose rows are WheelItemViews showing getItemText(item).
 */
public class BaseWheelAdapter<T> extends WheelAdapter<T> {

    public BaseWheelAdapter(Context context) {
        super(context);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row only when it is a WheelItemView. Anything else is replaced by a
        // new row.
        WheelItemView view = convertView instanceof WheelItemView ? (WheelItemView) convertView : new WheelItemView(mContext);
        view.setText(getItemText(getItem(position)));
        return view;
    }

    public String getItemText(T item) {
        // Plain String.valueOf, so a null item is shown as "null".
        return String.valueOf(item);
    }
}

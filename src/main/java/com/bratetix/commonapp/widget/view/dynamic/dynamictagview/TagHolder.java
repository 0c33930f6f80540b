/*
 * Holds a tag cell for TagAdapter and caches its single text view, which is looked up once when
 * the holder is created.
 */
package com.bratetix.commonapp.widget.view.dynamic.dynamictagview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;

public class TagHolder extends RecyclerView.ViewHolder {
    public TextView tv_name;

    public TagHolder(View itemView) {
        super(itemView);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
    }
}

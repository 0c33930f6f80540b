/*
 * Holds the name text and underline view of one tag cell, looked up once by id so binding can set
 * them directly.
 */
package com.bratetix.commonapp.widget.view.live.noimgtagview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;

public class TagHolder extends RecyclerView.ViewHolder {
    public TextView tv_name;
    public View underline;

    public TagHolder(View itemView) {
        super(itemView);
        tv_name=(TextView)itemView.findViewById(R.id.tv_name);
        underline=itemView.findViewById(R.id.underline);
    }
}

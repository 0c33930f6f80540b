/*
 * View holder for system message rows. It finds the tv_txt and tv_time text views once, when the
 * holder is created, so each bind can set them directly.
 */
package com.bratetix.commonapp.module.message.sys.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;

public class SysListHolder extends RecyclerView.ViewHolder {

    public TextView tv_txt;
    public TextView tv_time;

    public SysListHolder(View itemView) {
        super(itemView);
        tv_txt = (TextView) itemView.findViewById(R.id.tv_txt);
        tv_time = (TextView) itemView.findViewById(R.id.tv_time);
    }
}

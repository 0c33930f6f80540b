/*
 * Holds the single TextView, tv_name, that MultiShouHuAdapter fills with an item name and its
 * selected state.
 */
package com.bratetix.commonapp.module.shop.activity.shouhu.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;

public class MultiVipListHolder extends RecyclerView.ViewHolder {
    public TextView tv_name;

    public MultiVipListHolder(View itemView) {
        super(itemView);
        tv_name=(TextView) itemView.findViewById(R.id.tv_name);
    }
}

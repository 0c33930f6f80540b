/*
 * Holds the views of one number cell: the number and price texts plus the bottom and right
 * separator views, looked up once in the constructor. Any id missing from the inflated layout
 * leaves its field null.
 */
package com.bratetix.commonapp.module.shop.fragment.lianghao.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;

public class HaoMaHolder extends RecyclerView.ViewHolder {

    public TextView tv_haoma;
    public TextView tv_price;
    public View bottom;
    public View right;
    public TextView tv_unit1;
    public TextView tv_unit;

    public HaoMaHolder(View itemView) {
        super(itemView);
        bottom = itemView.findViewById(R.id.bottom);
        right = itemView.findViewById(R.id.right);
        tv_haoma = (TextView) itemView.findViewById(R.id.tv_haoma);
        tv_price = (TextView) itemView.findViewById(R.id.tv_price);
    }

}

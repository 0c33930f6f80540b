/*
 * Holds the views of one item_balance_list row, found once when the holder is built so that each
 * bind only sets their content. BalanceAdapter reads these public fields directly and checks
 * iv_gou for null before using it.
 */
package com.bratetix.commonapp.module.personalfunc.balance.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;

public class BalanceHolder extends RecyclerView.ViewHolder {

    public ImageView iv_gou;
    public TextView tv_shell;
    public TextView tv_rmb;
    public TextView tv_balance2;
    public TextView tv_des;

    public BalanceHolder(View itemView) {
        super(itemView);
        tv_shell = (TextView) itemView.findViewById(R.id.tv_shell);
        tv_rmb = (TextView) itemView.findViewById(R.id.tv_rmb);
        tv_balance2 = (TextView) itemView.findViewById(R.id.tv_balance2);
        tv_des = (TextView) itemView.findViewById(R.id.tv_des);
        iv_gou = (ImageView) itemView.findViewById(R.id.iv_gou);
    }

}

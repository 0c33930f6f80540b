/*
 * Holds the view references for one personal-function cell and is shared by the grid and
 * horizontal adapters.
 */
package com.bratetix.commonapp.module.personal.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.kyleduo.switchbutton.SwitchButton;

public class FunctionHolder extends RecyclerView.ViewHolder {

    public ImageView iv_icon;
    public TextView tv_name;
    public TextView tv_balance;
    public View bottomline;
    public View v_red;
    public View rightline;
    public View leftline;
    public RelativeLayout iconRL;
    public SwitchButton sb_1v1;
    public LinearLayout otopriceLL;
    public TextView tv_otoprice;

    /**
     * Every lookup runs for every layout. Ids the inflated layout lacks leave their field null,
     * which is why the adapters check rightline, tv_name, iv_icon, iconRL and v_red for null
     * before use.
     */
    public FunctionHolder(View itemView) {
        super(itemView);
        iv_icon = itemView.findViewById(R.id.iv_icon);
        tv_name = itemView.findViewById(R.id.tv_name);
        tv_balance = itemView.findViewById(R.id.tv_balance);
        bottomline = itemView.findViewById(R.id.bottomline);
        iconRL = itemView.findViewById(R.id.iconRL);
        leftline = itemView.findViewById(R.id.leftline);
        rightline = itemView.findViewById(R.id.rightline);
        v_red = itemView.findViewById(R.id.v_red);
        sb_1v1 = itemView.findViewById(R.id.sb_1v1);
        otopriceLL = itemView.findViewById(R.id.otopriceLL);
        tv_otoprice = itemView.findViewById(R.id.tv_otoprice);
    }
}

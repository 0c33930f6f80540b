/*
 * Binds each BalanceItem to a BalanceHolder row in the recharge list. A row shows a check mark
 * when the item is selected, the amount credited, an optional description in parentheses, and the
 * price followed by a currency unit string. The credited amount is the server's text when present;
 * otherwise it is the price times a ratio read from PriceCache. Row clicks go by position to the
 * listener set through setItemClick, and that listener, not this adapter, changes the selection.
 */
package com.bratetix.commonapp.module.personalfunc.balance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.pay.PriceCache;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.pojo.balance.BalanceItem;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.StringUtil;

public class BalanceAdapter extends BaseAdapter<BalanceHolder, BalanceItem> {

    private BalanceItemClickListener itemClick;
    /**
     * Ratio of credited amount to price, read from PriceCache on the first bind; while it stays 0,
     * the cache is read again on every bind.
     */
    private float balance1bili;
    private float balance2bili;

    public BalanceAdapter(Context mContext, ArrayList<BalanceItem> mDatas) {
        super(mContext, mDatas);

    }

    public void setItemClick(BalanceItemClickListener itemClick) {
        this.itemClick = itemClick;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_balance_list, parent, false);
    }

    @Override
    protected BalanceHolder createViewHolder(ViewGroup parent, View view, int viewType) {
        return new BalanceHolder(view);
    }

    @Override
    protected void afterBindViewHolder(BalanceHolder holder, int position) {
        BalanceItem item = getItem(position);
        if (holder.iv_gou != null) {
            if (item.selected) {
                holder.iv_gou.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the mark's space, so selected and unselected
                // rows line up.
                holder.iv_gou.setVisibility(View.INVISIBLE);
            }
        }
        String balance = item.balance;
        // item.balance must be a whole-number string; Long.valueOf throws NumberFormatException
        // otherwise, for example on "9.9".
        long balanceL = Long.valueOf(balance);
        if (balance1bili == 0) {
            balance1bili = PriceCache.getCache(App.initStack()).chongzhi_bili;
        }

        // Example: a balance of "10" with a ratio of 10 gives 100.0, which is then shown with the
        // configured balance_name suffix.
        double balanceget1 = balanceL * balance1bili;
        if (StringUtil.isEmpty(item.balanceget)) {
            holder.tv_shell.setText(StringUtil.format(balanceget1, "0") + TxtCache.getCache(App.initStack()).balance_name);
        } else {
            holder.tv_shell.setText(item.balanceget);
        }

        holder.tv_balance2.setText("");
        if (StringUtil.isEmpty(item.balancedes)) {
            holder.tv_des.setText("");
        } else {
            holder.tv_des.setText("(" + item.balancedes + ")");
        }
        holder.tv_rmb.setText(balance + getContext().getResources().getString(R.string.balance_rmb_unit));
        // Each bind creates a new handler that captures the current position; notifyDataSetChanged
        // rebinds the rows and so refreshes it.
        holder.itemView.setOnClickListener(new ItemClickHandler(position, item));
    }

    private class ItemClickHandler implements View.OnClickListener {
        private BalanceItem item;
        private int position;

        public ItemClickHandler(int position, BalanceItem item) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (itemClick != null) {
                itemClick.onItemClick(position);
            }
        }
    }
}

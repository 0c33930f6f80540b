/*
 * Shows a chooser between two payment rows, ali and wx, that acts like a radio group, so at most
 * one row is selected at a time. The view starts hidden and appears only when setPayType receives
 * a ChargePayInfo, which decides which rows are shown and which one is preselected. Clicks go
 * through onClick to selectAli or selectWx, and callers read the result with isAliSelected and
 * isWxSelected.
 */
package com.bratetix.commonapp.widget.view.balance;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.activity.pay.ChargePayInfo;

public class PaySelectView extends LinearLayout implements View.OnClickListener {


    private LinearLayout payTypeLayout;
    private LinearLayout aliLayout;
    private LinearLayout wxLayout;
    private ChargePayInfo payInfo;
    private View midLine;

    public PaySelectView(Context context) {
        super(context);
        initViews();
    }

    public PaySelectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PaySelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PaySelectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // Inflating with this view as root and attachToRoot true returns the root itself, so
        // payTypeLayout is this view and the layout's children become its direct children.
        payTypeLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_balance_paytype, this, true);
        aliLayout = (LinearLayout) payTypeLayout.findViewById(R.id.aliLL);
        wxLayout = (LinearLayout) payTypeLayout.findViewById(R.id.wxLL);
        midLine = payTypeLayout.findViewById(R.id.midline);
        // The view stays hidden until setPayType runs, and neither row starts selected, so both
        // isAliSelected and isWxSelected return false before then.
        setVisibility(GONE);
        aliLayout.setSelected(false);
        wxLayout.setSelected(false);

        aliLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.aliLL) {
            selectAli();
        } else if (id == R.id.wxLL) {
            selectWx();
        }
    }

    public void setPayType(ChargePayInfo info) {
        this.payInfo = info;
        setAliEnable(payInfo.needAliPay());
        setWxEnable(payInfo.needWxPay());
        // This runs after the row visibilities are set so the default choice matches what is
        // shown. If the info enables neither row, the previous selection stays as it was, yet the
        // view still becomes visible.
        updateSelection(payInfo.needWxPay(), payInfo.needAliPay());
        setVisibility(VISIBLE);
    }

    public boolean isAliSelected() {
        if (aliLayout != null) {
            return aliLayout.isSelected();
        }
        return false;
    }

    public boolean isWxSelected() {
        if (wxLayout != null) {
            return wxLayout.isSelected();
        }
        return false;
    }

    private void setWxEnable(boolean enable) {
        if (wxLayout != null) {
            wxLayout.setVisibility(enable ? VISIBLE : GONE);
        }
    }

    private void setAliEnable(boolean enable) {
        if (aliLayout != null) {
            aliLayout.setVisibility(enable ? VISIBLE : GONE);
        }

    }

    /**
     * 内部控件可见性更新后，设置默认的选择
     */
    private void updateSelection(boolean needWxPay, boolean needAliPay) {
        // The divider only sits between two rows, so it shows only when both are enabled, and in
        // that case ali is the default.
        if (midLine != null) {
            midLine.setVisibility(needWxPay && needAliPay ? VISIBLE : GONE);
        }
        // 如果两个都可以选择
        if (needWxPay && needAliPay) {
            selectAli();
        } else if (needWxPay) {
            selectWx();
        } else if (needAliPay) {
            selectAli();
        }

    }

    /**
     * selectAli and selectWx keep the pair exclusive by always writing both flags together.
     */
    private void selectAli() {
        if (aliLayout != null) {
            aliLayout.setSelected(true);
        }
        if (wxLayout != null) {
            wxLayout.setSelected(false);
        }
    }

    private void selectWx() {
        if (aliLayout != null) {
            aliLayout.setSelected(false);
        }
        if (wxLayout != null) {
            wxLayout.setSelected(true);
        }
    }
}

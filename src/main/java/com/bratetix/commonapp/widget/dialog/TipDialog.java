/*
 * Shows a centred message with one button that closes the dialog. The text can be supplied through
 * setTip at any time. Once tipView has been found, setTip writes straight into it. Before that,
 * setTip only stores the string and afterOnCreate copies it in, skipping null or empty text so
 * tipView keeps what it already holds.
 */
package com.bratetix.commonapp.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.dialog.base.BaseDialog;

import lib.util.StringUtil;

public class TipDialog extends BaseDialog {
    private TextView yesView;
    private TextView tipView;
    private String tip;

    public TipDialog(@NonNull Context context) {
        super(context);
    }

    public TipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected TipDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_tip_common);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        if (!StringUtil.isEmpty(tip)) {
            tipView.setText(tip);
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        yesView = (TextView) findViewById(R.id.tv_yes);
        tipView = (TextView) findViewById(R.id.tv_tip);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(0.8f, 0, Gravity.CENTER);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        yesView.setOnClickListener(this);
    }

    /**
     * The yes button is the only view registered with this handler, so any click runs the base
     * handling and then cancels the dialog.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
        cancel();
    }

    /**
     * The null check covers calls made while tipView has not yet been found. Unlike afterOnCreate,
     * this path also writes empty or null text.
     */
    public void setTip(String tip) {
        this.tip = tip;
        if (tipView != null) {
            tipView.setText(this.tip);
        }
    }
}

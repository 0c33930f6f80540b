/*
 * Centered dialog with yes and no buttons that shows a tip built from an HBQInfo's getGet() value
 * and the cached balance name. The text can be supplied before the dialog is created, through
 * afterOnCreate, or afterwards, through setInfo once tipView exists. Either button closes the
 * dialog with cancel(), and only yes calls the ConfirmListener first.
 */
package com.bratetix.commonapp.module.room.dialog.hongbao;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonbase.dialog.base.BaseDialog;
import com.bratetix.live.entity.HBQInfo;

public class HongBaoResultDialog extends BaseDialog {

    /**
     * Kept so afterOnCreate can fill in the tip if setInfo ran before the views were found.
     */
    private HBQInfo info;
    private TextView yesButton, noButton;
    private ConfirmListener confirmListener;
    private TextView tipView;

    public HongBaoResultDialog(@NonNull Context context) {
        super(context);
    }

    public HongBaoResultDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected HongBaoResultDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_hbq_result);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Covers setInfo being called before creation, when tipView was still null.
        if (info != null) {
            // Fills the string's two slots with getGet() and the balance name from TxtCache, in
            // that order.
            tipView.setText(String.format(getContext().getResources().getString(R.string.HongBao_qiang_tip_des), info.getGet(), TxtCache.getCache(App.initStack()).balance_name));
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        yesButton = (TextView) findViewById(R.id.tv_yes);
        noButton = (TextView) findViewById(R.id.tv_no);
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
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_yes) {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        }
        // Runs for both buttons after the optional confirm callback, so either tap closes the
        // dialog.
        cancel();
    }


    public void setInfo(HBQInfo info) {
        this.info = info;
        // Updates the text only once the views exist; otherwise afterOnCreate applies it later.
        if (tipView != null)
            tipView.setText(String.format(getContext().getResources().getString(R.string.HongBao_qiang_tip_des), this.info.getGet(), TxtCache.getCache(App.initStack()).balance_name));
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * No-op base class; override onConfirm to act on the yes button.
     */
    public static class ConfirmListener {
        public void onConfirm() {
        }
    }
}

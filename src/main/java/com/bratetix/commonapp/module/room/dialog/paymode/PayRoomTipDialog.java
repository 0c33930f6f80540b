/*
 * Shows a centred yes/no confirmation with a tip text that neither the back key nor an outside
 * touch can close. A tip set before the views exist is kept and applied once the dialog is
 * created. Either button calls the listener and then cancels the dialog.
 */
package com.bratetix.commonapp.module.room.dialog.paymode;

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

public class PayRoomTipDialog extends BaseDialog {
    private TextView yesView;
    private TextView noView;
    private PayRoomTipListener listener;
    private TextView tipView;
    private String tip;

    public PayRoomTipDialog(@NonNull Context context) {
        super(context);
    }

    public PayRoomTipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected PayRoomTipDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_payroom_tip);
    }


    /**
     * Re-applies a tip set before tipView was found; it is skipped when StringUtil.isEmpty reports
     * it empty, so the layout's own text stays.
     */
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        if (!StringUtil.isEmpty(tip)) {
            setTip(tip);
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        yesView = findViewById(R.id.tv_yes);
        noView = findViewById(R.id.tv_no);
        tipView = findViewById(R.id.tv_tip);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(0.8f, 0, Gravity.CENTER);
        // With back-key and outside-touch cancelling both off, the two buttons are the only way to
        // close it shown here.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        yesView.setOnClickListener(this);
        noView.setOnClickListener(this);
    }

    /**
     * Reports the tapped button to the listener if one is set, then cancels for any view routed
     * here. cancel() also triggers any OnCancelListener passed to the constructor.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_yes:
                if (listener != null) {
                    listener.onYes();
                }
                break;
            case R.id.tv_no:
                if (listener != null) {
                    listener.onNo();
                }
                break;
        }
        cancel();
    }


    /**
     * The text is always stored, and it is written to tipView only once that view exists, so this
     * works before and after creation.
     */
    public void setTip(String tip) {
        this.tip = tip;
        if (tipView != null) {
            tipView.setText(this.tip);
        }
    }

    public void setListener(PayRoomTipListener listener) {
        this.listener = listener;
    }

    /**
     * Both callbacks are empty, so a caller can override just one of them.
     */
    public static class PayRoomTipListener {
        public void onYes() {

        }

        public void onNo() {

        }
    }
}

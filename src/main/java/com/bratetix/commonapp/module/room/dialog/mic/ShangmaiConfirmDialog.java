/*
 * Asks the user to confirm taking a seat, with a yes and a no button; the Callback is told only on
 * yes. Both buttons cancel the dialog afterwards, so tapping no simply closes it.
 */
package com.bratetix.commonapp.module.room.dialog.mic;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.dialog.base.BaseDialog;

/**
 * 上麦确认提示框
 */
public class ShangmaiConfirmDialog extends BaseDialog {

    private TextView noText;
    private TextView yesText;
    private Callback callback;

    public ShangmaiConfirmDialog(@NonNull Context context) {
        super(context);
    }

    public ShangmaiConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ShangmaiConfirmDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_shangmai_confirm);
    }

    /**
     * Nothing to prepare after creation, since the buttons hold no state.
     */
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        yesText = (TextView) findViewById(R.id.tv_yes);
        noText = (TextView) findViewById(R.id.tv_no);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(0.8f, 0, Gravity.CENTER);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        yesText.setOnClickListener(this);
        noText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_yes:
                // The callback is optional. Without one, tapping yes just closes the dialog, the
                // same as no.
                if (callback != null) {
                    callback.onConfirm();
                }
                break;
            case R.id.tv_no:
                break;
        }
        // Runs after both cases, so either button closes the dialog. On yes, the callback has
        // already run while the dialog was still showing.
        cancel();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * onConfirm has an empty body, so callers subclass it and override only this method.
     */
    public static class Callback {
        public void onConfirm() {
        }
    }
}

/*
 * Shows a centered two-button prompt and reports the outcome to a GotoVerifyListener. Choosing yes
 * calls onVerify, and any tap then cancels the dialog. Because the dialog registers itself as its
 * own dismiss listener, onCancel runs on every dismissal, including right after onVerify.
 */
package com.bratetix.commonapp.module.room.dialog;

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

public class GotoVerifyDialog extends BaseDialog implements DialogInterface.OnDismissListener {
    private TextView yesView;
    private TextView noView;


    public GotoVerifyDialog(@NonNull Context context) {
        super(context);
    }

    public GotoVerifyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected GotoVerifyDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_goto_verify);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        yesView = (TextView) findViewById(R.id.tv_yes);
        noView = (TextView) findViewById(R.id.tv_no);

    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Sizes the window against the screen and centers it.
        initWindow(0.8f, 0, Gravity.CENTER);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        yesView.setOnClickListener(this);
        noView.setOnClickListener(this);
        // Replaces any dismiss listener a caller set earlier, because Dialog holds only one.
        setOnDismissListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the yes button has a case; the no button falls through to cancel without notifying.
        switch (v.getId()) {
            case R.id.tv_yes:
                if (listener != null) {
                    listener.onVerify();
                }
                break;
        }
        // Cancelling dismisses the dialog, so tapping yes calls onVerify and then onCancel, in
        // that order.
        cancel();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Fires on every dismissal, whether from a button, the back key or an outside touch, so
        // onCancel alone does not mean the user declined.
        if (listener != null) {
            listener.onCancel();
        }
    }

    private GotoVerifyListener listener;

    public void setVerifyListener(GotoVerifyListener listener) {
        this.listener = listener;
    }

    public static class GotoVerifyListener {
        public void onVerify() {
        }

        public void onCancel() {
        }
    }
}

/*
 * Shows a centered tip dialog with a yes and a no text button, each forwarding to an optional
 * callback before closing the dialog. The BaseDialog hooks inflate the layout, look up the two
 * buttons, set up the window and register this dialog as the buttons' click listener. onClick
 * routes by view id.
 */
package com.bratetix.commonapp.module.network;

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

public class WifiStatusTipDialog extends BaseDialog {

    private TextView yesButton;
    private TextView noButton;
    private WifiTipCallback listener;

    public WifiStatusTipDialog(@NonNull Context context) {
        super(context);
    }

    public WifiStatusTipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected WifiStatusTipDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_wifistatus_tip);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        // The button fields stay null until this hook runs, so anything that touches them, such as
        // onSetListener, has to come after it.
        yesButton = (TextView) findViewById(R.id.tv_yes);
        noButton = (TextView) findViewById(R.id.tv_no);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Passes 0.8f, 0f and center gravity to the base window setup; what each number scales is
        // decided inside BaseDialog.
        initWindow(0.8f, 0f, Gravity.CENTER);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // Both buttons share this dialog as their listener, which is why onClick has to switch on
        // the view id.
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_yes:
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
            case R.id.tv_no:
                if (listener != null) {
                    listener.onCancel();
                }
                break;
        }
        // Runs after the switch for every click, so a null listener still closes the dialog, and
        // the callback always fires before the cancel.
        cancel();
    }

    /**
     * Replaces any earlier callback; passing null turns both buttons into plain dismiss buttons.
     */
    public void setListener(WifiTipCallback l) {
        this.listener = l;
    }

    /**
     * A concrete class with empty bodies rather than an interface, so callers can override only
     * onConfirm or only onCancel.
     */
    public static class WifiTipCallback {

        public void onConfirm() {

        }

        public void onCancel() {

        }
    }

}

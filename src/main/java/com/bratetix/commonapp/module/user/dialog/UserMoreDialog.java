/*
 * Bottom-anchored action sheet with report, black and cancel entries. Taps on report and black are
 * forwarded to an optional MoreActionListener. Any tap, cancel included, closes the dialog after
 * the callback.
 */
package com.bratetix.commonapp.module.user.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.dialog.base.BaseDialog;

public class UserMoreDialog extends BaseDialog {

    private TextView cancelView;
    private TextView reportView;
    private TextView blackView;

    public UserMoreDialog(@NonNull Context context) {
        super(context);
    }

    public UserMoreDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected UserMoreDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_user_more);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        cancelView = findViewById(R.id.tv_cancel);
        reportView = findViewById(R.id.tv_report);
        blackView = findViewById(R.id.tv_black);


    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Anchors the dialog window to the bottom of the screen.
        initWindow(0.8f, 0, Gravity.BOTTOM);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);

        cancelView.setOnClickListener(this);
        blackView.setOnClickListener(this);
        reportView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // tv_cancel needs no branch, because it only reaches the shared cancel() below.
        int id = v.getId();
        if (id == R.id.tv_black) {
            // With no listener set the tap does nothing except close the dialog.
            if (listener != null) {
                listener.onBlack();
            }
        } else if (id == R.id.tv_report) {
            if (listener != null) {
                listener.onReport();
            }
        }
        // Reached for every click, after any callback, so the sheet never stays open after a
        // choice.
        cancel();

    }


    /**
     * Optional. It must be set before the user taps for callbacks to fire.
     */
    private MoreActionListener listener;

    public void setListener(MoreActionListener listener) {
        this.listener = listener;
    }

    /**
     * A plain class with empty methods rather than an interface, so callers override only the
     * action they need.
     */
    public static class MoreActionListener {
        public void onReport() {

        }

        public void onBlack() {

        }
    }
}

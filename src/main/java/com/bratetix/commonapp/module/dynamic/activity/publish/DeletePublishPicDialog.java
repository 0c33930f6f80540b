/*
 * Yes/no confirmation dialog: it inflates a two-button layout, places its window through
 * initWindow, and hands a yes press to an optional DeleteCallback before closing itself.
 */
package com.bratetix.commonapp.module.dynamic.activity.publish;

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

public class DeletePublishPicDialog extends BaseDialog {
    private TextView yesButton;
    private TextView noButton;
    private DeleteCallback listener;

    public DeletePublishPicDialog(@NonNull Context context) {
        super(context);
    }

    public DeletePublishPicDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected DeletePublishPicDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_delete_publishpic);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
       yesButton=(TextView) findViewById(R.id.tv_yes);
       noButton=(TextView) findViewById(R.id.tv_no);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(0.8f, 0, Gravity.CENTER);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
       // Both buttons route to this dialog's own onClick, so the dialog is the single click
       // handler for its layout.
       yesButton.setOnClickListener(this);
       noButton.setOnClickListener(this);
    }

    /**
     * Only the yes button reaches the callback; the no button, and any other view routed here,
     * just falls through to cancel(). A missing callback is tolerated, so a yes press with none
     * set simply closes the dialog.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_yes:
                if (listener != null) {
                    listener.onConfirm();
                }
                break;

        }
        // Runs after every click, yes included, so the dialog does not stay open once either
        // button is pressed.
        cancel();
    }

    public void setCallback(DeleteCallback callback) {
        this.listener = callback;
    }

    /**
     * Concrete class with a no-op onConfirm, so callers override it anonymously instead of
     * implementing an interface.
     */
    public static class DeleteCallback {
        public void onConfirm() {

        }
    }
}

/*
 * Shows a centred confirmation dialog with a yes view and a no view. Pressing yes calls the
 * registered ConfirmListener, and a press on either view closes the dialog. onSetListener attaches
 * click handlers to the views that onFindView assigns, so it relies on onFindView having run
 * first.
 */
package com.bratetix.commonapp.module.message.activity;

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

public class DeleteFriendDialog extends BaseDialog {

    private TextView yesView;
    private TextView noView;
    private ConfirmListener listener;

    public DeleteFriendDialog(@NonNull Context context) {
        super(context);
    }

    public DeleteFriendDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected DeleteFriendDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_delete_friend);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        yesView = (TextView) findViewById(R.id.tv_yes);
        noView = (TextView) findViewById(R.id.tv_no);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Centres the dialog window. The other two arguments are passed through to
        // BaseDialog.initWindow unchanged.
        initWindow(0.8f, 0, Gravity.CENTER);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        yesView.setOnClickListener(this);
        noView.setOnClickListener(this);
    }

    /**
     * Only the yes view fires onConfirm, and a null listener just skips that callback. Every click
     * that reaches this method still ends in cancel(), including a click on no.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_yes) {
            if (listener != null) {
                listener.onConfirm();
            }
        }
        // cancel runs after the confirm callback, so the dialog closes whether or not a listener
        // was set.
        cancel();
    }

    public void setConfirmListener(ConfirmListener l) {
        this.listener = l;
    }

    /**
     * ConfirmListener is a concrete class rather than an interface, so callers subclass it and
     * override only onConfirm. The default onConfirm does nothing.
     */
    public static class ConfirmListener {
        public void onConfirm() {
        }
    }


}

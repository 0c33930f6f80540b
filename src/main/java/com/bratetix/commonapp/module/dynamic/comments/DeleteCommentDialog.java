/*
 * Shows a centered confirmation dialog with a yes button and a no button for deleting a comment.
 * Either button closes it. Only the yes button first calls the OnConfirmListener given to
 * setConfirmListener, if one was set.
 */
package com.bratetix.commonapp.module.dynamic.comments;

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

public class DeleteCommentDialog extends BaseDialog {
    private TextView yesView;
    private TextView noView;
    private OnConfirmListener confirmListener;

    public DeleteCommentDialog(@NonNull Context context) {
        super(context);
    }

    public DeleteCommentDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected DeleteCommentDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_delete_comment);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        yesView = findViewById(R.id.tv_yes);
        noView = findViewById(R.id.tv_no);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(0.8f, 0, Gravity.CENTER);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // Both buttons report to this dialog's onClick and use the fields that onFindView set, so
        // a null field here would throw.
        yesView.setOnClickListener(this);
        noView.setOnClickListener(this);
    }

    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the yes button runs the callback, and a missing listener is skipped, so the dialog
        // can be confirmed with nothing attached.
        if (v.getId() == R.id.tv_yes) {
            if (confirmListener != null) {
                confirmListener.confirm();
            }
        }
        // This runs for either button after any callback, so a click on either one closes the
        // dialog.
        cancel();
    }

    /**
     * This is a class with an empty confirm instead of an interface, so a caller overrides only
     * confirm, and the default does nothing.
     */
    public static class OnConfirmListener {
        public void confirm() {
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }
}

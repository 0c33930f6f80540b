/*
 * Centered yes/no dialog: yes calls the ConfirmListener if one is set, and then both buttons close
 * the dialog with cancel(). It holds no data of its own; the layout supplies the text, and the
 * caller supplies the action through setConfirmListener.
 */
package com.bratetix.commonapp.module.room.dialog.skip;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.dialog.base.BaseDialog;

public class SkipConfirmDialog extends BaseDialog {

    private TextView yesButton, noButton;
    private ConfirmListener confirmListener;

    public SkipConfirmDialog(@NonNull Context context) {
        super(context);
    }

    public SkipConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected SkipConfirmDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_skip_another_confirm);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        yesButton = (TextView) findViewById(R.id.tv_yes);
        noButton = (TextView) findViewById(R.id.tv_no);

    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(0.8f, 0, Gravity.CENTER);
    }

    /**
     * Nothing to do after creation, since the dialog has no data to show.
     */
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // The dialog is the click listener for both buttons, and onClick tells them apart by view
        // id.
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
        // Reached for either button, after the optional confirm callback.
        cancel();
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * No-op base class; callers override onConfirm to act on the yes button.
     */
    public static class ConfirmListener {
        public void onConfirm() {
        }
    }
}

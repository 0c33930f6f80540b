/*
 * Bottom dialog for choosing a gender. The boy option is reported as the string "1" and the girl
 * option as "0", and cancel closes the dialog without reporting. The listener is a concrete class
 * whose method does nothing by default, so callers subclass it and override onGenderSelected.
 */
package com.bratetix.commonapp.module.editinfo.dialog;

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

/**
 * 选择性别
 */

public class GenderDialog extends BaseDialog {

    private TextView boyView;
    private TextView girlView;
    private TextView cancelView;
    private OnGenderSelectListener listener;

    public GenderDialog(@NonNull Context context) {
        super(context);
    }

    public GenderDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected GenderDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_gender);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        cancelView = findViewById(R.id.tv_cancel);
        boyView = findViewById(R.id.tv_boy);
        girlView = findViewById(R.id.tv_girl);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Places the dialog window at the bottom of the screen.
        initWindow(0.8f, 0f, Gravity.BOTTOM);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        cancelView.setOnClickListener(this);
        boyView.setOnClickListener(this);
        girlView.setOnClickListener(this);

    }

    /**
     * Cancel falls through both branches and only closes the dialog. Every click ends in cancel().
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_boy) {
            if (listener != null) {
                // The string "1" is what the listener receives for the boy option.
                listener.onGenderSelected("1");
            }
        } else if (i == R.id.tv_girl) {
            if (listener != null) {
                // The string "0" is what the listener receives for the girl option.
                listener.onGenderSelected("0");
            }
        }
        cancel();
    }

    public void setListener(OnGenderSelectListener listener) {
        this.listener = listener;
    }

    /**
     * A class rather than an interface: the default method is empty, so a caller that does not
     * override it gets no callback.
     */
    public static class OnGenderSelectListener {
        public void onGenderSelected(String gender) {

        }
    }
}

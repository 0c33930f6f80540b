/*
 * Bottom dialog offering three relationship-status options. The listener receives the visible text
 * of the tapped option rather than a code, so the reported value follows the layout's strings and
 * the current language. A tap on any of the three options closes the dialog, and nothing is
 * reported when no listener is set.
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
 * 情感
 */

public class EmotionDialog extends BaseDialog {

    private TextView secretView;
    private TextView singleView;
    private TextView loveView;
    /**
     * Optional. When it is null, taps still close the dialog but report nothing.
     */
    private OnEmotionSelectListener listener;

    public EmotionDialog(@NonNull Context context) {
        super(context);
    }

    public EmotionDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected EmotionDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_emotion);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        secretView = findViewById(R.id.tv_secret);
        singleView = findViewById(R.id.tv_single);
        loveView = findViewById(R.id.tv_love);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        secretView.setOnClickListener(this);
        singleView.setOnClickListener(this);
        loveView.setOnClickListener(this);
    }

    /**
     * Each branch reads the text of its own view at tap time and passes it on unchanged.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.tv_secret) {
            if (listener != null) {
                listener.onEmotionSelected(secretView.getText().toString());
            }
        } else if (i == R.id.tv_single) {
            if (listener != null) {
                listener.onEmotionSelected(singleView.getText().toString());
            }
        } else if (i == R.id.tv_love) {
            if (listener != null) {
                listener.onEmotionSelected(loveView.getText().toString());
            }
        }
        // Runs after any click handled here, so the dialog closes once an option has been
        // reported.
        cancel();
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Places the dialog window at the bottom of the screen.
        initWindow(1, 0, Gravity.BOTTOM);
    }

    public void setListener(OnEmotionSelectListener listener) {
        this.listener = listener;
    }

    public interface OnEmotionSelectListener {
        void onEmotionSelected(String content);
    }
}

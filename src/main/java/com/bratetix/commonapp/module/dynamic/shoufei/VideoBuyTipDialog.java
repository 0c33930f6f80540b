/*
 * Shows a confirmation dialog for buying a video. The tip text comes from a string resource filled
 * with the video name and the balance name read from TxtCache, and two buttons close the dialog.
 * The caller should set the video name and an optional ConfirmCallback before the dialog is
 * created, because afterOnCreate reads the name only once. onFindView must also have found tipText
 * by that point. Pressing the yes button runs the callback and then cancels the dialog, and any
 * other click only cancels it.
 */
package com.bratetix.commonapp.module.dynamic.shoufei;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonbase.dialog.base.BaseDialog;

public class VideoBuyTipDialog extends BaseDialog {

    private TextView tipText;
    private TextView yesButton;
    private TextView noButton;

    private ConfirmCallback callback;
    /**
     * Read only in afterOnCreate; if it is still null at that point, String.format prints it as
     * the text null.
     */
    private String videoName;

    public VideoBuyTipDialog(@NonNull Context context) {
        super(context);
    }

    public VideoBuyTipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected VideoBuyTipDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_buyvideo_tip);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        TxtCache txtCache = TxtCache.getCache(getActivity().getApplication());
        // The resource's placeholders are filled in order: the video name first, then the balance
        // name.
        tipText.setText(String.format(getActivity().getResources().getString(R.string.video_shoufei_tip), videoName, txtCache.balance_name));
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        yesButton = findViewById(R.id.tv_yes);
        noButton = findViewById(R.id.tv_no);
        tipText = findViewById(R.id.tv_tip);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(0.8f, 0, Gravity.CENTER);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_yes) {
            if (callback != null) {
                callback.onConfirm();
            }
        }
        // Runs for both buttons, so no simply closes the dialog and yes closes it right after the
        // callback.
        cancel();
    }


    public static class ConfirmCallback {
        public void onConfirm() {
        }
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setCallback(ConfirmCallback callback) {
        this.callback = callback;
    }
}

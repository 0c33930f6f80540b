/*
 * Shows a picker anchored to the bottom of the screen, with camera, dcim and cancel entries, and
 * reports the choice through an optional listener. onFindView looks up the three text views.
 * onSetListener then makes this dialog their click handler, so the lookup must happen before
 * listeners are attached. Every click closes the dialog with cancel(). Only the camera and dcim
 * entries call back first, and with no listener set the dialog simply closes.
 */
package com.bratetix.commonapp.widget.dialog;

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

public class PhotoTypeDialog extends BaseDialog {
    private TextView cancelView;
    private TextView cameraView;
    private TextView dcimView;
    private PhotoTypeListener listener;

    public PhotoTypeDialog(@NonNull Context context) {
        super(context);
    }

    public PhotoTypeDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected PhotoTypeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_photo_type);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        cameraView = (TextView) findViewById(R.id.tv_camera);
        dcimView = (TextView) findViewById(R.id.tv_dcim);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(0.8f, 0, Gravity.BOTTOM);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        cancelView.setOnClickListener(this);
        dcimView.setOnClickListener(this);
        cameraView.setOnClickListener(this);
    }

    /**
     * Camera and dcim clicks call the matching callback when a listener is set. Cancel, and any
     * other id, falls through the switch with no callback, and every path ends in cancel().
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_camera:
                if (listener != null) {
                    listener.onCamera();
                }
                break;
            case R.id.tv_dcim:
                if (listener != null) {
                    listener.onDcim();
                }
                break;
        }

        cancel();
    }


    /**
     * Null is accepted and turns off callbacks, but clicks still close the dialog.
     */
    public void setListener(PhotoTypeListener listener) {
        this.listener = listener;
    }

    /**
     * The callbacks are empty methods rather than abstract ones, so a caller overrides only the
     * choice it cares about and the other choice is ignored.
     */
    public static class PhotoTypeListener {

        public void onDcim() {

        }

        public void onCamera() {

        }
    }
}

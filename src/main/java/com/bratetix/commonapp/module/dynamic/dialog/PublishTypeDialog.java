/*
 * Shows a dialog anchored to the bottom with four buttons and forwards the user's choice to a
 * PublishTypeListener. The base dialog's callbacks set the layout, find the views, size the window
 * and attach the click listeners, in that order. onClick then maps the pressed button's id to
 * onPic, onVideo or onRecord. The listener has to be set with setListener before the user taps;
 * without it every button only closes the dialog.
 */
package com.bratetix.commonapp.module.dynamic.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.dialog.base.BaseDialog;

/**
 * Bottom sheet for choosing what to publish: pictures, a video from the gallery, or a recording.
 * Every button closes it.
 */
public class PublishTypeDialog extends BaseDialog {
    private TextView cancelView;
    private TextView picView;
    private TextView videoView;
    private TextView recordView;
    private PublishTypeListener listener;

    public PublishTypeDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_publish_type);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        picView = (TextView) findViewById(R.id.tv_pic);
        videoView = (TextView) findViewById(R.id.tv_video);
        recordView = (TextView) findViewById(R.id.tv_record);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Gravity.BOTTOM anchors the window to the bottom edge of the screen.
        initWindow(0.8f, 0, Gravity.BOTTOM);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        cancelView.setOnClickListener(this);
        picView.setOnClickListener(this);
        videoView.setOnClickListener(this);
        recordView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // With no listener set, a tap only closes the dialog.
        if (listener != null) {
            if (id == R.id.tv_pic) {
                listener.onPic();
            } else if (id == R.id.tv_video) {
                listener.onVideo();
            } else if (id == R.id.tv_record) {
                listener.onRecord();
            }
        }
        // Runs for every button, cancel included, after the listener call. Using cancel() rather
        // than dismiss() also triggers any cancel listener set on the dialog.
        cancel();
    }

    public void setListener(PublishTypeListener listener) {
        this.listener = listener;
    }

    /**
     * Each method matches one button; the cancel button has none.
     */
    public interface PublishTypeListener {
        void onPic();

        void onVideo();

        void onRecord();
    }
}

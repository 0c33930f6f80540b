/*
 * Yes/no confirmation dialog centred in its window. The overridden BaseDialog hooks set the
 * layout, find the two buttons, size the window and register this dialog as their click handler.
 * Any click on either button closes the dialog. Only yes calls the ReportListener.
 */
package com.bratetix.commonapp.module.room.viewer.video.dialog;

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

public class ReportVideoDialog extends BaseDialog {
    private TextView yesView;
    private TextView noView;
    private ReportListener listener;

    public ReportVideoDialog(@NonNull Context context) {
        super(context);
    }

    public ReportVideoDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ReportVideoDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener listener) {
        super(context, cancelable, listener);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        this.setContentView(R.layout.dialog_report_video);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        yesView = (TextView) this.findViewById(R.id.tv_yes);
        noView = (TextView) this.findViewById(R.id.tv_no);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        this.initWindow(0.8f, 0, Gravity.CENTER);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        yesView.setOnClickListener(this);
        noView.setOnClickListener(this);
    }

    /**
     * Only tv_yes has a case. A click on tv_no, or on any other view, falls through straight to
     * cancel(). The listener therefore runs before the dialog is dismissed.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_yes:
                if (listener != null) {
                    listener.onReport();
                }
                break;
        }
        cancel();
    }

    /**
     * May be left null, in which case yes only closes the dialog.
     */
    public void setListener(ReportListener listener) {
        this.listener = listener;
    }

    /**
     * Empty default implementation; callers override onReport.
     */
    public static class ReportListener {
        public void onReport() {

        }
    }
}

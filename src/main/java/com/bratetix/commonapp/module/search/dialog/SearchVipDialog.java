/*
 * Centred yes/no dialog whose BaseDialog hooks set the layout, find both buttons, size the window
 * and register this dialog as their click handler. A click on either button closes the dialog.
 * Only yes notifies the VipListener first.
 */
package com.bratetix.commonapp.module.search.dialog;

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

public class SearchVipDialog extends BaseDialog {
    private TextView yesView;
    private TextView noView;
    private VipListener listener;

    public SearchVipDialog(@NonNull Context context) {
        super(context);
    }

    public SearchVipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected SearchVipDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener listener) {
        super(context, cancelable, listener);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        this.setContentView(R.layout.dialog_search_vip);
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

    @Override
    public void onClick(View v) {
        // super.onClick runs before the dispatch here. Only tv_yes has a case, so tv_no and any
        // other view fall through to cancel() without a callback.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_yes:
                if (listener != null) {
                    listener.onVipSelected();
                }
                break;
        }
        cancel();
    }
    /**
     * May be left null, in which case yes only closes the dialog.
     */
    public void setListener(VipListener listener) {
        this.listener = listener;
    }
    /**
     * Concrete class with an empty onVipSelected, so callers override just that method.
     */
    public static class VipListener {

        public void onVipSelected() {

        }
    }
}

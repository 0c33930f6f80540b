/*
 * Bottom-anchored dialog offering five age ranges plus a cancel button. The BaseDialog hooks set
 * the layout, find the six text views, place the window at the bottom and register this dialog as
 * their click handler. Each click reports a code and a display label to the AgeSelectListener,
 * then closes the dialog.
 */
package com.bratetix.commonapp.module.search.dialog;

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

public class SearchAgeDialog extends BaseDialog {
    private TextView cancelView;
    private AgeSelectListener listener;
    private TextView age18To20View;
    private TextView age20To24View;
    private TextView age24To28View;
    private TextView age28To35View;
    private TextView age35AboveView;

    public SearchAgeDialog(@NonNull Context context) {
        super(context);
    }

    public SearchAgeDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected SearchAgeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener listener) {
        super(context, cancelable, listener);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        this.setContentView(R.layout.dialog_search_age);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        cancelView = (TextView) this.findViewById(R.id.tv_cancel);
        age18To20View = (TextView) this.findViewById(R.id.tv_18_20);
        age20To24View = (TextView) this.findViewById(R.id.tv_20_24);
        age24To28View = (TextView) this.findViewById(R.id.tv_24_28);
        age28To35View = (TextView) this.findViewById(R.id.tv_28_35);
        age35AboveView = (TextView) this.findViewById(R.id.tv_35above);

    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Anchored with Gravity.BOTTOM, unlike the centred yes/no dialogs.
        this.initWindow(0.8f, 0, Gravity.BOTTOM);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        cancelView.setOnClickListener(this);
        age18To20View.setOnClickListener(this);
        age20To24View.setOnClickListener(this);
        age24To28View.setOnClickListener(this);
        age28To35View.setOnClickListener(this);
        age35AboveView.setOnClickListener(this);

    }

    /**
     * The ids map to codes and labels: tv_18_20 to ("1", "18-20"), tv_20_24 to "2", tv_24_28 to
     * "3", tv_28_35 to "4", and tv_35above to ("5", "35以上"). Cancel also calls the listener,
     * passing an empty string for both arguments. Every branch, and any unmatched id, ends in
     * cancel(), so the listener runs before the dialog closes. Unlike the yes/no dialogs,
     * super.onClick is not called here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (listener != null) {
                    listener.onAgeSelected("", "");
                }
                break;
            case R.id.tv_18_20:
                if (listener != null) {
                    listener.onAgeSelected("1", "18-20");
                }
                break;
            case R.id.tv_20_24:
                if (listener != null) {
                    listener.onAgeSelected("2", "20-24");
                }
                break;
            case R.id.tv_24_28:
                if (listener != null) {
                    listener.onAgeSelected("3", "24-28");
                }
                break;
            case R.id.tv_28_35:
                if (listener != null) {
                    listener.onAgeSelected("4", "28-35");
                }
                break;
            case R.id.tv_35above:
                if (listener != null) {
                    listener.onAgeSelected("5", "35以上");
                }
                break;
        }
        cancel();
    }
    /**
     * May be left null, in which case each button only closes the dialog.
     */
    public void setListener(AgeSelectListener listener) {
        this.listener = listener;
    }
    /**
     * Empty default; callers override onAgeSelected to receive the code and the label.
     */
    public static class AgeSelectListener {
        public void onAgeSelected(String age, String showName) {

        }
    }
}

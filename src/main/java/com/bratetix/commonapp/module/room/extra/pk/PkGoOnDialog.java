/*
 * Offers continue, new match or cancel after a PK. Continue and new match call an optional
 * listener, cancel only closes, and every click ends with cancel(). No cancelable settings are
 * made here, and closing it other than by its buttons fires no listener callback.
 */
package com.bratetix.commonapp.module.room.extra.pk;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.dialog.base.BaseDialog;

/**
 * Asks the anchor after a PK: go on with the same rival, or match anew.
 */
public class PkGoOnDialog extends BaseDialog {
    private TextView continueView;
    private TextView newMatchView;
    private TextView cancelView;

    private PkGoOnListener listener;

    public PkGoOnDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_pk_goon);
    }

    /**
     * Left empty because this dialog has no data to show after creation.
     */
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        continueView = (TextView) findViewById(R.id.tv_continue);
        newMatchView = (TextView) findViewById(R.id.tv_newmatch);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(0.75f, 0, Gravity.CENTER);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        continueView.setOnClickListener(this);
        newMatchView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // With no listener set, the continue and new match buttons simply close the dialog.
        if (id == R.id.tv_continue) {
            if (listener != null) {
                listener.onContinue();
            }
        } else if (id == R.id.tv_newmatch) {
            if (listener != null) {
                listener.onNewMatch();
            }
        }
        // Runs for all three buttons, so the dialog always closes after a callback. The cancel
        // button gets no callback at all.
        cancel();
    }

    public void setGoOnListener(PkGoOnListener listener) {
        this.listener = listener;
    }

    /**
     * Empty bodies; callers override only the callbacks they need.
     */
    public static class PkGoOnListener {
        public void onContinue() {
        }

        public void onNewMatch() {
        }
    }
}

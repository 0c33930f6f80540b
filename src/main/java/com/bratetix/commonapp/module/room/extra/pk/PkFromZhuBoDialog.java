/*
 * The invitation can be set before or after the views exist. setApplyInfo stores it and fills the
 * text at once if the views are found; otherwise afterOnCreate fills it. Accept and refuse pass
 * the stored info to an optional listener, and every click then cancels the dialog. The prompt is
 * built from a format string using the sender's nickname and the invitation time.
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
import com.bratetix.live.entity.PKApplyInfo;

/**
 * A PK invitation from another anchor, accepted or refused by the anchor; a tap outside doesn't close it, so no invitation goes unanswered.
 */
public class PkFromZhuBoDialog extends BaseDialog {
    private TextView tipView;
    private TextView acceptView;
    private TextView refuseView;
    private PKApplyInfo applyInfo;

    private PkApplyListener listener;

    public PkFromZhuBoDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_pk_fromzhubo);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Covers the case where setApplyInfo ran before the views were found and so could not fill
        // them.
        if (applyInfo != null) {
            fillViews();
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        tipView = (TextView) findViewById(R.id.tv_tip);
        acceptView = (TextView) findViewById(R.id.tv_accept);
        refuseView = (TextView) findViewById(R.id.tv_refuse);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(0.75f, 0, Gravity.CENTER);
        // setCancelable(false) also stops the back key from closing the dialog, so only the two
        // buttons dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        acceptView.setOnClickListener(this);
        refuseView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_accept) {
            if (listener != null) {
                // The listener receives the same info object that was stored, which may be null if
                // setApplyInfo was never called.
                listener.onAccept(applyInfo);
            }
        } else if (id == R.id.tv_refuse) {
            if (listener != null) {
                listener.onRefuse(applyInfo);
            }
        }
        // The dialog is cancelled after any click, including when no listener is set, so an answer
        // is never sent twice from one showing.
        cancel();
    }

    public void setApplyInfo(PKApplyInfo info) {
        this.applyInfo = info;
        // tipView is null until onFindView runs. In that case filling waits for afterOnCreate.
        if (tipView != null) {
            fillViews();
        }
    }

    private void fillViews() {
        // The arguments go in the order from_nickname, then time, and this order must match the
        // placeholders in pk_fromzhubo_tip_format.
        tipView.setText(String.format(getContext().getResources().getString(R.string.pk_fromzhubo_tip_format), applyInfo.from_nickname, applyInfo.time));
    }

    public void setApplyListener(PkApplyListener listener) {
        this.listener = listener;
    }

    /**
     * Empty bodies; callers override only the callbacks they need.
     */
    public static class PkApplyListener {
        public void onAccept(PKApplyInfo info) {
        }

        public void onRefuse(PKApplyInfo info) {
        }
    }
}

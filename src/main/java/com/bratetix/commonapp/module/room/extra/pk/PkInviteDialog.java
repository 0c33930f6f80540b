/*
 * Collects an optional target room number and passes it, along with the fixed PK_TIME, to an
 * optional listener. Unlike the other PK dialogs, only the cancel button closes it here, so the
 * dialog stays up after invite or random until the caller cancels it.
 */
package com.bratetix.commonapp.module.room.extra.pk;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.dialog.base.BaseDialog;

/**
 * Starts a PK: invite by the other room's number, or match at random; a PK lasts 5 minutes.
 */
public class PkInviteDialog extends BaseDialog {
    /**
     * Sent as text to both callbacks, so listeners receive "5" as a string rather than a number.
     */
    private static final String PK_TIME = "5";

    private EditText numberEdit;
    private TextView inviteView;
    private TextView randomView;
    private TextView cancelView;

    private PkInviteListener listener;

    public PkInviteDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_pk_invite);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        numberEdit = (EditText) findViewById(R.id.et_number);
        inviteView = (TextView) findViewById(R.id.tv_invite);
        randomView = (TextView) findViewById(R.id.tv_random);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(0.8f, 0, Gravity.CENTER);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        inviteView.setOnClickListener(this);
        randomView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    /**
     * Invite and random only call back and the caller decides whether to close; cancel closes.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_invite) {
            // Trimmed before checking. For example, " 123 " becomes "123", while an all-space
            // entry becomes empty and sends nothing; the dialog stays open without feedback.
            String number = numberEdit.getText().toString().trim();
            // no invitation without a room number
            if (listener != null && number.length() > 0) {
                listener.onTargetConfirm(number, PK_TIME);
            }
        } else if (id == R.id.tv_random) {
            // A random match ignores anything typed in the number field.
            if (listener != null) {
                listener.onRandomConfirm(PK_TIME);
            }
        } else if (id == R.id.tv_cancel) {
            cancel();
        }
    }

    public void setInviteListener(PkInviteListener listener) {
        this.listener = listener;
    }

    /**
     * Empty bodies; callers override only the callbacks they need.
     */
    public static class PkInviteListener {
        /**
         * roomnumber is trimmed, non-empty text; nothing here checks that it is numeric.
         */
        public void onTargetConfirm(String roomnumber, String time) {
        }

        public void onRandomConfirm(String time) {
        }
    }
}

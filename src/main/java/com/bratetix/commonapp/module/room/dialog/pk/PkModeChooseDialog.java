/*
 * Bottom menu for choosing how to find a PK opponent: by friend, nearby, at random or by number.
 * Each of the four mode icons reports its choice to the ModeListener, when one is set, and then
 * cancels the dialog; the back icon only cancels. Apart from the view references and the listener,
 * no state is kept.
 */
package com.bratetix.commonapp.module.room.dialog.pk;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.dialog.base.BaseDialog;

public class PkModeChooseDialog extends BaseDialog {

    private ImageView backIcon;

    private ImageView randomIcon;
    private ImageView nearIcon;
    private ImageView friendIcon;
    private ImageView numberIcon;


    /**
     * Optional. When null, tapping a mode still closes the menu, but nothing is reported.
     */
    private ModeListener listener;

    public PkModeChooseDialog(@NonNull Context context) {
        super(context);
    }

    public PkModeChooseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected PkModeChooseDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_pk_mode_choose);
    }

    /**
     * Nothing to prepare after creation, since the icons hold no state.
     */
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
    }


    @Override
    protected void onFindView(Bundle savedInstanceState) {
        backIcon = (ImageView) findViewById(R.id.iv_back);
        friendIcon = (ImageView) findViewById(R.id.iv_friend);
        nearIcon = (ImageView) findViewById(R.id.iv_near);
        randomIcon = (ImageView) findViewById(R.id.iv_random);
        numberIcon = (ImageView) findViewById(R.id.iv_number);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(1, 0, Gravity.BOTTOM);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        backIcon.setOnClickListener(this);
        friendIcon.setOnClickListener(this);
        nearIcon.setOnClickListener(this);
        randomIcon.setOnClickListener(this);
        numberIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each mode case calls its callback before cancel, so the listener runs while the menu is
        // still showing. A click from a view not listed here falls through and leaves the menu
        // open.
        switch (v.getId()) {
            case R.id.iv_back:
                cancel();
                break;
            case R.id.iv_friend:
                if (listener != null) {
                    listener.onFriendMode();
                }
                cancel();
                break;
            case R.id.iv_near:
                if (listener != null) {
                    listener.onNearMode();
                }
                cancel();
                break;
            case R.id.iv_random:
                if (listener != null) {
                    listener.onRandomMode();
                }
                cancel();
                break;
            case R.id.iv_number:
                if (listener != null) {
                    listener.onNumberMode();
                }
                cancel();
                break;
        }
    }


    public void setListener(ModeListener listener) {
        this.listener = listener;
    }

    /**
     * All four callbacks have empty bodies, so a caller overrides only the modes it supports.
     */
    public static class ModeListener {

        public void onFriendMode() {
        }

        public void onRandomMode() {
        }

        public void onNearMode() {
        }

        public void onNumberMode() {
        }
    }
}

/*
 * Shows a centered buy-tip dialog with a close button and a buy button, and reports a buy tap to
 * an optional BuyCallback.
 */
package com.bratetix.commonapp.module.lequan_adv.buytip;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.dialog.base.BaseDialog;

/**
 * 乐权广告购买提示框
 */
public class BuyTipDialog extends BaseDialog {
    private ImageView closeView;
    private TextView buyView;

    public BuyTipDialog(@NonNull Context context) {
        super(context);
    }

    public BuyTipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BuyTipDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_lqadv_buy_tip);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        closeView = (ImageView) findViewById(R.id.iv_close);
        buyView = (TextView) findViewById(R.id.tv_buy);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(0.75f, 0, Gravity.CENTER);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        closeView.setOnClickListener(this);
        buyView.setOnClickListener(this);
    }

    /**
     * Any click handled here ends in cancel(). Close only dismisses, while buy first calls onBuy
     * when a callback is set, so the callback runs before the dialog is cancelled.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        switch (id) {
            case R.id.iv_close:

                break;
            case R.id.tv_buy:
                if (callback != null) {
                    callback.onBuy();
                }
                break;
        }
        cancel();
    }

    /**
     * onBuy is empty by default, so a subclass must override it for a buy tap to have any effect.
     */
    public static class BuyCallback {
        public void onBuy() {

        }
    }

    /**
     * Stays null until setCallback is called; while it is null, the buy button just closes the
     * dialog.
     */
    private BuyCallback callback;

    public void setCallback(BuyCallback callback) {
        this.callback = callback;
    }
}

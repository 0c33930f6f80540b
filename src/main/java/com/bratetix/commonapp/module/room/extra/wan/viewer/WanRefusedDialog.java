/*
 * Dialog that shows the title and the money amount from a WanRefuseInfo, with the cached balance
 * name appended to the amount, and cancels itself on any click. setInfo may come before or after
 * the views are found. If the views already exist it binds at once; otherwise the stored info is
 * bound in afterOnCreate.
 */
package com.bratetix.commonapp.module.room.extra.wan.viewer;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonbase.dialog.base.BaseDialog;
import com.bratetix.live.entity.WanRefuseInfo;

public class WanRefusedDialog extends BaseDialog {

    private ImageView closeButton;
    private TextView titleView;
    private TextView balanceView;
    private TextView okButton;

    private WanRefuseInfo refuseInfo;

    public WanRefusedDialog(@NonNull Context context) {
        super(context);
    }

    public WanRefusedDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected WanRefusedDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_wan_refused);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Binding is skipped while no info has been set, and a later setInfo call binds it
        // instead.
        if (refuseInfo != null) {
            bindInfo();
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.balanceView = (TextView) findViewById(R.id.tv_balance);
        this.okButton = (TextView) findViewById(R.id.tv_ok);
        this.closeButton = (ImageView) findViewById(R.id.iv_close);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        closeButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both the close icon and the OK button fall through to the default branch, so either one
        // cancels the dialog.
        switch (v.getId()) {
            default: {
                cancel();
            }
        }
    }

    public void setInfo(WanRefuseInfo info) {
        this.refuseInfo = info;
        // A non-null titleView is taken as the sign that onFindView has run, so bindInfo is called
        // only once its views exist.
        if (titleView != null) {
            bindInfo();
        }
    }

    private void bindInfo() {
        titleView.setText(refuseInfo.getTitle());
        // The amount and the balance name are joined with no separator, and the name is read from
        // TxtCache on each bind.
        balanceView.setText(refuseInfo.getMoney() + TxtCache.getCache(App.initStack()).balance_name);
    }
}

/*
 * A dialog that shows one apply request (avatar, nickname and title) and passes the anchor's
 * choice to an optional listener. The info can arrive before or after the views exist.
 * setApplyInfo fills them at once only when they are found; otherwise afterOnCreate fills them.
 * The dialog cannot be cancelled by back or an outside touch, so its buttons are the way to close
 * it.
 */
package com.bratetix.commonapp.module.room.extra.wan.anchor;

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
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonbase.dialog.base.BaseDialog;
import com.bratetix.live.entity.WanApplyInfo;

public class WanApplyDialog extends BaseDialog {
    private AvatarView avatarView;
    private TextView nameView;
    private TextView titleView;
    private TextView refuseView;
    private TextView okView;
    /**
     * May be null; onClick passes it to the listener as it is.
     */
    private WanApplyInfo applyInfo;

    public WanApplyDialog(@NonNull Context context) {
        super(context);
    }

    public WanApplyDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected WanApplyDialog(@NonNull Context context, boolean cancelable, @Nullable
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_wan_fromuser);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Covers the case where setApplyInfo was called before the dialog was created.
        if (applyInfo != null) {
            fillViews();
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        avatarView = findViewById(R.id.avatarView);
        nameView = findViewById(R.id.tv_name);
        titleView = findViewById(R.id.tv_title);
        refuseView = findViewById(R.id.tv_refuse);
        okView = findViewById(R.id.tv_ok);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(0.7f, 0, Gravity.CENTER);
        // Back and outside touches do nothing, so the agree and refuse buttons close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        refuseView.setOnClickListener(this);
        okView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_ok) {
            // A missing listener is allowed; the click still closes the dialog.
            ApplyListener applyListener = this.listener;
            if (applyListener != null) {
                applyListener.onAgree(applyInfo);
            }
        } else if (id == R.id.tv_refuse) {
            ApplyListener applyListener = this.listener;
            if (applyListener != null) {
                applyListener.onRefuse(applyInfo);
            }
        }
        // Runs for every click handled here, after any listener call.
        cancel();
    }

    public void setApplyInfo(WanApplyInfo info) {
        this.applyInfo = info;
        // titleView is null until onFindView runs, so it shows whether the views can be filled
        // yet.
        if (titleView != null) {
            fillViews();
        }
    }

    private void fillViews() {
        avatarView.setAvatarUrl(applyInfo.getAvatar());
        // The level values are fixed "0" strings, not taken from applyInfo.
        avatarView.setGuiZuLevel("0");
        avatarView.setLevels("0", "0");
        titleView.setText(applyInfo.getTitle());
        nameView.setText(applyInfo.getNickname());
    }

    /**
     * A class with empty methods rather than an interface, so callers override only the callback
     * they need.
     */
    public static class ApplyListener {

        public void onAgree(WanApplyInfo info) {
        }

        public void onRefuse(WanApplyInfo info) {

        }
    }

    private ApplyListener listener;

    public void setListener(ApplyListener listener) {
        this.listener = listener;
    }

}

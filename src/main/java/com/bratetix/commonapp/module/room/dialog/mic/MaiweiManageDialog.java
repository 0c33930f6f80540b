/*
 * Shows the management menu for one seat: a lock/unlock row, an optional take-seat row and a close
 * icon. The caller sets seatId, the lock state, hideShangmai and a Listener. setLocked and
 * setHideShangmai redraw through refreshViews. afterOnCreate also runs refreshViews, so values set
 * before the views exist are applied once they are bound. Every click, whatever the view, ends by
 * cancelling the dialog, so the menu closes after one tap.
 */
package com.bratetix.commonapp.module.room.dialog.mic;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.dialog.base.BaseDialog;

/**
 * 麦位管理操作
 */
public class MaiweiManageDialog extends BaseDialog {

    private ImageView closeIcon;
    private TextView statusText;
    private TextView shangmaiText;
    private RelativeLayout statusLayout;
    private RelativeLayout shangmaiLayout;

    /**
     * Current lock state of the seat. It decides which status label is shown and whether the
     * take-seat row may appear.
     */
    private boolean locked = false;//是否锁定麦位
    private String seatId;
    private boolean hideShangmai = false;//隐藏上麦按钮

    private Listener listener;

    public MaiweiManageDialog(@NonNull Context context) {
        super(context);
    }

    public MaiweiManageDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected MaiweiManageDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_maiwei_manage);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        refreshViews();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        closeIcon = (ImageView) findViewById(R.id.iv_close);
        statusText = (TextView) findViewById(R.id.tv_status);
        shangmaiText = (TextView) findViewById(R.id.tv_shangmai);
        statusLayout = (RelativeLayout) findViewById(R.id.statusRL);
        shangmaiLayout = (RelativeLayout) findViewById(R.id.shangmaiRL);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(0, 0.25f, Gravity.CENTER);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        closeIcon.setOnClickListener(this);
        statusLayout.setOnClickListener(this);
        shangmaiLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_close:
                break;
            case R.id.shangmaiRL:
                if (listener != null) {
                    listener.onShangmaiClick();
                }
                break;
            case R.id.statusRL:
                if (listener != null) {
                    // The state is flipped before the callback, so the listener gets the new
                    // value: with locked false, a tap reports onStatusClick(seatId, true). It
                    // flips only when a listener is set. refreshViews is not needed here because
                    // the dialog is cancelled right after.
                    locked = !locked;
                    listener.onStatusClick(seatId, locked);
                }
                break;
        }
        // Runs after every case, including the close icon's empty one, so each handled tap closes
        // the menu.
        cancel();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        refreshViews();
    }

    public void setHideShangmai(boolean hideShangmai) {
        this.hideShangmai = hideShangmai;
        refreshViews();
    }

    public void setSeatId(String seatId) {
        this.seatId = seatId;
    }

    private void refreshViews() {
        // Until onFindView has bound the views, shangmaiLayout is null, so setters called early
        // only store the flag and afterOnCreate applies it later.
        if (shangmaiLayout == null) {
            return;
        }
        // A locked seat always hides the take-seat row, whatever hideShangmai says. The status row
        // offers the opposite action: the unlock label when locked, the lock label when open.
        if (locked) {
            shangmaiLayout.setVisibility(View.GONE);
            statusText.setText(getContext().getResources().getString(R.string.AUDIOROOM_maiwei_unlock));
        } else {
            statusText.setText(getContext().getResources().getString(R.string.AUDIOROOM_maiwei_lock));
            if (hideShangmai) {
                shangmaiLayout.setVisibility(View.GONE);
            } else {
                shangmaiLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Both callbacks have empty bodies, so a caller overrides only the ones it needs.
     */
    public static class Listener {
        public void onShangmaiClick() {
        }//点击了上麦

        public void onStatusClick(String seatId, boolean isLocked) {
        }//点击了锁麦/开麦
    }
}

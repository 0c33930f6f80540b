/*
 * Loading dialog with a spinning image and optional tip text, built on BaseDialog's creation
 * hooks. Its window is centered, 80% of the screen wide, and closable with back but not by outside
 * touches. It listens to its own show, cancel and dismiss events: showing starts an endless
 * rotation of the image, and cancel or dismiss stops it. Tip text can be set before or after
 * creation; afterOnCreate applies a value stored earlier.
 */
package com.bratetix.commonbase.dialog.progress;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonbase.R;
import com.bratetix.commonbase.dialog.base.BaseDialog;

public class AnimateProgressDialog extends BaseDialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, DialogInterface.OnShowListener {

    /**
     * Spun by rotateAnimator; findViewById leaves it null if the layout lacks iv_gif, and then no
     * animation runs.
     */
    private ImageView gifImage;
    private ObjectAnimator rotateAnimator;
    private TextView tipView;
    /**
     * Kept so text set before the views exist can be applied in afterOnCreate.
     */
    private String tipText;

    public AnimateProgressDialog(@NonNull Context context) {
        super(context);
    }

    public AnimateProgressDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected AnimateProgressDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_base_animate_progress);
    }


    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // A height ratio of 0 leaves the height to the window's own layout.
        initWindow(0.8f, 0, Gravity.CENTER);
        setCancelable(true);
        // Must follow initWindow, which enables outside-touch cancel; this call turns it off
        // again.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Empty or null text hides the tip view rather than showing a blank line.
        if (TextUtils.isEmpty(tipText)) {
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setText(tipText);
            tipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        gifImage = (ImageView) findViewById(R.id.iv_gif);
        tipView = (TextView) findViewById(R.id.tv_tip);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // Listening to its own events ties the animation to the dialog's lifetime.
        setOnShowListener(this);
        setOnDismissListener(this);
        setOnCancelListener(this);
    }


    @Override
    public void onShow(DialogInterface dialog) {
        if (gifImage == null) {
            return;
        }
        // Created once and reused on later shows.
        if (rotateAnimator == null) {
            // Rotates to 360 degrees over 3000 ms and restarts endlessly; starting from 0 this is
            // one full turn every 3 seconds.
            rotateAnimator = ObjectAnimator.ofFloat(gifImage, "rotation", 360).setDuration(3000);
            rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        rotateAnimator.start();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (rotateAnimator != null) {
            // Cancel and dismiss both stop it; cancelling an animator that is not running has no
            // effect.
            rotateAnimator.cancel();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
        // Before creation tipView is null, so only the field is stored.
        if (tipView != null) {
            if (TextUtils.isEmpty(this.tipText)) {
                tipView.setVisibility(View.GONE);
            } else {
                tipView.setText(this.tipText);
                tipView.setVisibility(View.VISIBLE);
            }
        }
    }
}

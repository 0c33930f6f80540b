/*
 * Bottom-sheet dialog for three beauty levels, built through BaseDialog's hooks: view lookup,
 * slider setup, listener wiring, and afterOnCreate, which fills the sliders. setBeautyConfig and
 * afterOnCreate both call showLevels. It does nothing until both the config and the found sliders
 * exist, so the config may be set before or after the dialog builds its views. Slider moves go to
 * the BeautyOptionListener, and dismissal asks the BeautyHelper to save the room config.
 */
package com.bratetix.beauty.controler;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.widget.SeekBar;

import com.bratetix.beauty.BeautyHelper;
import com.bratetix.commonapp.R;
import com.bratetix.commonbase.dialog.base.BaseDialog;
import com.bratetix.ksy.BeautyConfigImp;
import com.bratetix.ksy.BeautyOptionListener;

/**
 * Bottom panel with the three basic beauty sliders (磨皮 / 美白 / 红润, 0..100). Each move is
 * reported to the listener at once; closing the panel saves the levels through the beauty helper.
 */
public class BeautyOptionDialog extends BaseDialog implements SeekBar.OnSeekBarChangeListener, DialogInterface.OnDismissListener {
    private SeekBar grindBar;
    private SeekBar whiteBar;
    private SeekBar redBar;

    private BeautyConfigImp beautyConfig;
    private BeautyHelper beautyHelper;
    private BeautyOptionListener listener;

    public BeautyOptionDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_beauty_option);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        showLevels();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        grindBar = (SeekBar) findViewById(R.id.sb_grind);
        whiteBar = (SeekBar) findViewById(R.id.sb_white);
        redBar = (SeekBar) findViewById(R.id.sb_red);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Gravity.BOTTOM pins the window to the bottom edge; the other two values go to
        // BaseDialog's initWindow as given.
        initWindow(1.0f, 0, Gravity.BOTTOM);
        // Progress values are sent to the listener without scaling, so a max of 100 makes the
        // listener receive the 0..100 range directly.
        grindBar.setMax(100);
        whiteBar.setMax(100);
        redBar.setMax(100);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        grindBar.setOnSeekBarChangeListener(this);
        whiteBar.setOnSeekBarChangeListener(this);
        redBar.setOnSeekBarChangeListener(this);
        // The dialog listens to its own dismissal, so every dismiss path saves: back key, outside
        // touch or a dismiss() call.
        setOnDismissListener(this);
    }

    /**
     * The sliders start from the config's current levels; without a config they stay at 0.
     */
    private void showLevels() {
        // Checking grindBar alone is enough because onFindView looks up all three sliders
        // together.
        if (beautyConfig == null || grindBar == null) {
            return;
        }
        // The cast truncates each config value to the int progress the SeekBar takes.
        grindBar.setProgress((int) beautyConfig.getBaseGrind());
        whiteBar.setProgress((int) beautyConfig.getBaseWhite());
        redBar.setProgress((int) beautyConfig.getBaseRed());
    }

    /**
     * Can be called before or after the dialog is shown; if the sliders already exist, the new
     * levels appear at once.
     */
    public void setBeautyConfig(BeautyConfigImp beautyConfig) {
        this.beautyConfig = beautyConfig;
        showLevels();
    }

    /**
     * Without a helper, closing the panel saves nothing.
     */
    public void setBeautyHelper(BeautyHelper beautyHelper) {
        this.beautyHelper = beautyHelper;
    }

    /**
     * With no listener set, slider moves change only the sliders and nothing is reported.
     */
    public void setListener(BeautyOptionListener listener) {
        this.listener = listener;
    }

    /**
     * Only moves made by the user are reported, so filling the sliders in showLevels sends
     * nothing.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser || listener == null) {
            return;
        }
        // Routes by identity against the three stored bars; a SeekBar that is none of them is
        // ignored.
        if (seekBar == grindBar) {
            listener.onGrindChanged(progress);
        } else if (seekBar == whiteBar) {
            listener.onWhiteChanged(progress);
        } else if (seekBar == redBar) {
            listener.onRedChanged(progress);
        }
    }

    /**
     * Changes are already sent from onProgressChanged while the user drags, so touch start and
     * stop need no action.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Passes the dialog's own Context; this runs on every dismissal, whether or not any slider
        // moved.
        if (beautyHelper != null) {
            beautyHelper.saveRoomBeautyConfig(getContext());
        }
    }
}

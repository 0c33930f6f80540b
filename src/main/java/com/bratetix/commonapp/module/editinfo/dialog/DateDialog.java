/*
 * Date dialog showing only year, month and day wheels. The range ends at the current time, so no
 * future date can be picked. The right button reports the chosen moment both as a long and as a
 * "yyyy-MM-dd" string, the left button does nothing, and either click closes the dialog. Any
 * preset time must be given through setSelectedTime before the dialog is created, because
 * afterOnCreate reads it only once. Touching outside the dialog does not close it.
 */
package com.bratetix.commonapp.module.editinfo.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.dialog.base.BaseDialog;

import lib.util.TimeUtil;
import lib.wheelview.one.TimePickWheelView;
import lib.wheelview.one.widget.WheelView;

public class DateDialog extends BaseDialog implements View.OnClickListener {
    private TextView leftView;
    private TextView rightView;
    private OnDateSelectListener listener;
    /**
     * Zero means no preset was given, and a default selection is used instead.
     */
    private long selectedTime;
    private TimePickWheelView timeWheel;

    public DateDialog(@NonNull Context context) {
        super(context);
    }

    public DateDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected DateDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_date);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(0.75f, 0f);
        // Outside taps are ignored, so the dialog closes only through its two buttons.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_left) {

        } else if (i == R.id.tv_right) {
            if (listener != null) {
                // The selected time is read once to format the text and again for the callback.
                // Both reads come from the same wheel state.
                String time = TimeUtil.format(timeWheel.getSelectedTimeLong(), "yyyy-MM-dd");
                listener.onDateSelected(timeWheel.getSelectedTimeLong(), time);
            }
        }

        cancel();
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The start bound is TimeUtil.addTime applied to the current time with arguments 1 and
        // -100. The end bound, on the next line, is the current time.
        timeWheel.setStartTime(TimeUtil.addTime(TimeUtil.now(), 1, -100));
        timeWheel.setEndTime(TimeUtil.now());

        /**
         * 显示年,显示月,显示日,显示时,显示分,显示秒
         */
        timeWheel.setShowColumns(true, true, true, false, false, false);

        timeWheel.setVisibleNum(5);
        WheelView.WheelStyle wheelViewStyle = new WheelView.WheelStyle();
        wheelViewStyle.dividerColor = getContext().getResources().getColor(R.color.transparent);//分割线颜色
        wheelViewStyle.selectedTextColor = getContext().getResources().getColor(R.color.btn_color_no);//滚轮选中项的字体颜色
        wheelViewStyle.textColor = getContext().getResources().getColor(R.color.common_txt_2);//滚轮未选中项的字体颜色
        timeWheel.setWheelStyle(wheelViewStyle);


        // With no preset, the selection starts at TimeUtil.addTime(now, 1, -20) rather than at the
        // current time.
        if (selectedTime == 0) {
            timeWheel.setSelectedTime(TimeUtil.addTime(TimeUtil.now(), 1, -20));
        } else {
            timeWheel.setSelectedTime(selectedTime);
        }

        // Called after the range, columns, style and selection have all been set on the wheel.
        timeWheel.build();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        timeWheel = findViewById(R.id.tw_date);
        leftView = findViewById(R.id.tv_left);
        rightView = findViewById(R.id.tv_right);
    }

    /**
     * Only takes effect if called before the dialog is created.
     */
    public void setSelectedTime(long selectedTime) {
        this.selectedTime = selectedTime;
    }

    public void setListener(OnDateSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the selected time and the same time formatted as "yyyy-MM-dd".
     */
    public interface OnDateSelectListener {
        void onDateSelected(long time, String timeStr);
    }
}

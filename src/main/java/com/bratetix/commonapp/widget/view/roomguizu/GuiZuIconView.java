/*
 * Compound view that inflates a layout holding a count label, shows a count string on it and
 * forwards taps on the whole view to an optional listener. Each constructor runs the same setup,
 * so the label and click handling exist however the view is created.
 */
package com.bratetix.commonapp.widget.view.roomguizu;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;

import lib.util.StringUtil;

public class GuiZuIconView extends RelativeLayout implements View.OnClickListener {
    private TextView tvCount;
    private ClickListener listener;


    public GuiZuIconView(Context context) {
        super(context);
        initView();
    }


    public GuiZuIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GuiZuIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GuiZuIconView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // With attachToRoot true the inflater returns this view itself, so the lookup searches the
        // freshly inflated children.
        RelativeLayout my = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_room_guizuicon, this, true);
        tvCount = my.findViewById(R.id.tv_count);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick();
        }
    }

    public void setCount(String count) {
        if (tvCount == null) {
            return;
        }
        // Input that StringUtil treats as empty is shown as "0" rather than a blank label.
        if (StringUtil.isEmpty(count)) {
            count = "0";
        }
        tvCount.setText(count);
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    /**
     * The default onClick does nothing; subclasses override it to react to taps on the view.
     */
    public static class ClickListener {
        public void onClick() {

        }
    }
}

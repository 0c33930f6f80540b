/*
 * A popup with an "all" option and four price ranges. Clicking one sends the listener a code from
 * "0" to "4" and closes the popup, and every dismissal of the underlying PopupWindow calls
 * onDismissed. The BasePopupWindow hooks set the layout, find the five TextViews, label them and
 * attach the click handler. onContentReady and bindEvents use the fields that initView fills.
 */
package com.bratetix.commonapp.module.shop.fragment.lianghao.popup;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.popup.BasePopupWindow;

public class LiangHaoPricePopup extends BasePopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
    private TextView allButton;
    private TextView price1Button;
    private TextView price2Button;
    private TextView price3Button;
    private TextView price4Button;

    public LiangHaoPricePopup(Context context) {
        super(context);
    }

    /**
     * Returns the background alpha to 1.0f, for callers undoing a lower alpha set elsewhere.
     */
    public void restoreAlpha() {
        setBackgroundAlpha(1.0f);
    }

    @Override
    protected void onPreCreateView() {
        setLayoutId(R.layout.pop_lianghaoprice);
    }

    @Override
    protected void initView(View v) {
        allButton = (TextView) v.findViewById(R.id.tv_all);
        price1Button = (TextView) v.findViewById(R.id.tv_1);
        price2Button = (TextView) v.findViewById(R.id.tv_2);
        price3Button = (TextView) v.findViewById(R.id.tv_3);
        price4Button = (TextView) v.findViewById(R.id.tv_4);
    }

    @Override
    protected void onContentReady() {
        // Fixed labels that match the codes by position: the first range sends "1", and the
        // "50000" button sends "4".
        price1Button.setText("1-999");
        price2Button.setText("1000-9999");
        price3Button.setText("10000-49999");
        price4Button.setText("50000");
    }

    @Override
    protected void bindEvents() {
        allButton.setOnClickListener(this);
        price1Button.setOnClickListener(this);
        price2Button.setOnClickListener(this);
        price3Button.setOnClickListener(this);
        price4Button.setOnClickListener(this);

        this.getPopupWindow().setOnDismissListener(this);
    }

    @Override
    protected void onPopupReady() {

    }

    @Override
    public void onClick(View v) {
        // "all" sends "0", not null; LiangHaoRequest sends any non-empty price, so "0" goes out as
        // a price value.
        switch (v.getId()) {
            case R.id.tv_all:
                if (listener != null) {
                    listener.onPriceSelected("0");
                }
                break;
            case R.id.tv_1:
                if (listener != null) {
                    listener.onPriceSelected("1");
                }
                break;
            case R.id.tv_2:
                if (listener != null) {
                    listener.onPriceSelected("2");
                }
                break;
            case R.id.tv_3:
                if (listener != null) {
                    listener.onPriceSelected("3");
                }
                break;
            case R.id.tv_4:
                if (listener != null) {
                    listener.onPriceSelected("4");
                }
                break;
        }
        // Runs for any click, after the selection callback, so onPriceSelected comes before the
        // popup closes.
        dismiss();
    }

    /**
     * May stay null; every callback checks it first.
     */
    private OnPriceSelectedListener listener;

    public void setListener(OnPriceSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Registered in bindEvents on the underlying PopupWindow, so it fires however the popup is
     * closed.
     */
    @Override
    public void onDismiss() {
        if (listener != null) {
            listener.onDismissed();
        }
    }

    public interface OnPriceSelectedListener {
        void onPriceSelected(String price);

        void onDismissed();
    }
}

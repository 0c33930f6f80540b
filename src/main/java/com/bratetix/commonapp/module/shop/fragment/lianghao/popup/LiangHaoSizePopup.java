/*
 * A popup with an "all" option and four size choices, following the same hook order as the price
 * popup. Each button shows a resource string followed by a shared suffix string. A click passes
 * the listener only the resource string, without the suffix, or null for "all", and then closes
 * the popup. Every dismissal of the underlying PopupWindow calls onDismissed.
 */
package com.bratetix.commonapp.module.shop.fragment.lianghao.popup;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.popup.BasePopupWindow;

public class LiangHaoSizePopup extends BasePopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
    private TextView allButton;
    private TextView size1Button;
    private TextView size2Button;
    private TextView size3Button;
    private TextView size4Button;

    public LiangHaoSizePopup(Context context) {
        super(context);
    }

    public void restoreAlpha() {
        setBackgroundAlpha(1.0f);
    }

    @Override
    protected void onPreCreateView() {
        setLayoutId(R.layout.pop_lianghaosize);
    }

    @Override
    protected void onContentReady() {
        // The label is the choice string plus the suffix, while onClick sends the choice string
        // alone. Both read the same resources, so labels and values stay in step.
        String wei=getContext().getResources().getString(R.string.shop_lianghao_wei);
        size1Button.setText(getContext().getResources().getString(R.string.shop_lianghao_wei_1)+wei);
        size2Button.setText(getContext().getResources().getString(R.string.shop_lianghao_wei_2)+wei);
        size3Button.setText(getContext().getResources().getString(R.string.shop_lianghao_wei_3)+wei);
        size4Button.setText(getContext().getResources().getString(R.string.shop_lianghao_wei_4)+wei);
    }

    @Override
    protected void initView(View v) {
        allButton = (TextView) v.findViewById(R.id.tv_all);
        // The size buttons use ids tv_5 through tv_8, which the onClick cases must match.
        size1Button = (TextView) v.findViewById(R.id.tv_5);
        size2Button = (TextView) v.findViewById(R.id.tv_6);
        size3Button = (TextView) v.findViewById(R.id.tv_7);
        size4Button = (TextView) v.findViewById(R.id.tv_8);
    }

    @Override
    protected void bindEvents() {
        allButton.setOnClickListener(this);
        size1Button.setOnClickListener(this);
        size2Button.setOnClickListener(this);
        size3Button.setOnClickListener(this);
        size4Button.setOnClickListener(this);
        this.getPopupWindow().setOnDismissListener(this);
    }

    @Override
    protected void onPopupReady() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_all:
                if (listener != null) {
                    // Null means no size filter; LiangHaoRequest adds the digit parameter only for
                    // a non-empty value.
                    listener.onSizeSelected(null);
                }
                break;
            case R.id.tv_5:
                if (listener != null) {
                    // Read from resources on each click, so the value follows the current locale.
                    listener.onSizeSelected(getContext().getResources().getString(R.string.shop_lianghao_wei_1));
                }
                break;
            case R.id.tv_6:
                if (listener != null) {
                    listener.onSizeSelected(getContext().getResources().getString(R.string.shop_lianghao_wei_2));
                }
                break;
            case R.id.tv_7:
                if (listener != null) {
                    listener.onSizeSelected(getContext().getResources().getString(R.string.shop_lianghao_wei_3));
                }
                break;
            case R.id.tv_8:
                if (listener != null) {
                    listener.onSizeSelected(getContext().getResources().getString(R.string.shop_lianghao_wei_4));
                }
                break;
        }
        // Runs for any click, after the selection callback.
        dismiss();
    }


    /**
     * May stay null; every callback checks it first.
     */
    private OnSizeSelectedListener listener;

    public void setListener(OnSizeSelectedListener listener) {
        this.listener = listener;
    }


    @Override
    public void onDismiss() {
        if (listener != null) {
            listener.onDismissed();
        }
    }

    public interface OnSizeSelectedListener {
        void onSizeSelected(String size);

        void onDismissed();
    }
}

/*
 * A full-width popup with two choices, ZHUBO and TUHAO, that sends the tapped choice and its label
 * text to an OnRankTypeSelectedListener and then closes. Like RankPeriodPopup, the popup handles
 * clicks for both text views and maps each view id to a constant in onClick.
 */
package com.bratetix.commonapp.widget.rank;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.popup.BasePopupWindow;

public class RankTypePopup extends BasePopupWindow implements View.OnClickListener {


    /**
     * Codes passed to onRankTypeSelected: 0 for tv_zhubo and 1 for tv_tuhao.
     */
    public static final int ZHUBO=0;
    public static final int TUHAO=1;
    private TextView zhuboView;
    private TextView tuhaoView;
    private RankTypePopup.OnRankTypeSelectedListener listener;

    public RankTypePopup(Context context) {
        super(context);
    }

    @Override
    public void onPreInit() {
        setWidthRatio(1.0f);
    }

    @Override
    protected void onPreCreateView() {
        setLayoutId(R.layout.pop_zt);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindEvents() {
        // Both views come from initView, so it must run first.
        zhuboView.setOnClickListener(this);
        tuhaoView.setOnClickListener(this);
    }

    @Override
    protected void onContentReady() {

    }

    @Override
    public void onClick(View v) {
        // For example, a tap on tv_tuhao sends TUHAO (1) together with the rank_top_tuhao text.
        switch (v.getId()) {
            case R.id.tv_zhubo:
                if (listener != null) {
                    listener.onRankTypeSelected(ZHUBO, getContext().getResources().getString(R.string.rank_top_zhubo));
                }
                break;
            case R.id.tv_tuhao:
                if (listener != null) {
                    listener.onRankTypeSelected(TUHAO, getContext().getResources().getString(R.string.rank_top_tuhao));
                }
                break;
        }
        // Any click closes the popup, whether or not a listener is set.
        dismiss();
    }

    @Override
    protected void initView(View parent) {
        zhuboView = parent.findViewById(R.id.tv_zhubo);
        tuhaoView = parent.findViewById(R.id.tv_tuhao);
    }

    public void setOnRankTypeSelectedListener(RankTypePopup.OnRankTypeSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnRankTypeSelectedListener {
        /**
         * selectedPeriod receives ZHUBO or TUHAO, and showTxt receives the matching label text.
         */
        void onRankTypeSelected(int selectedPeriod, String showTxt);
    }
}

/*
 * Offers four ranking periods as text views in a full-width popup and reports the tapped one to an
 * OnPeriodSelectedListener together with its label text. The popup itself is the click listener
 * for all four views. onClick maps each view id to a period constant and a string resource, then
 * dismisses.
 */
package com.bratetix.commonapp.widget.rank;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.popup.BasePopupWindow;

public class RankPeriodPopup extends BasePopupWindow implements View.OnClickListener {

    /**
     * Period codes passed to onPeriodSelected: DAY through TOTAL run from 0 to 3.
     */
    public static final int DAY = 0;
    public static final int WEEK = 1;
    public static final int MONTH = 2;
    public static final int TOTAL = 3;
    private TextView dayView;
    private TextView weekView;
    private TextView monthView;
    private TextView totalView;

    private RankPeriodPopup.OnPeriodSelectedListener listener;

    public RankPeriodPopup(Context context) {
        super(context);
    }

    @Override
    public void onPreInit() {
        setWidthRatio(1.0f);
    }

    @Override
    protected void onPreCreateView() {
        setLayoutId(R.layout.pop_dawt);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindEvents() {
        // The four views are assigned in initView, which must run before this method.
        dayView.setOnClickListener(this);
        weekView.setOnClickListener(this);
        monthView.setOnClickListener(this);
        totalView.setOnClickListener(this);
    }

    @Override
    protected void onContentReady() {

    }

    @Override
    public void onClick(View v) {
        // For example, a tap on tv_month sends MONTH (2) together with the rank_top_month text.
        switch (v.getId()) {
            case R.id.tv_day:
                if (listener != null) {
                    listener.onPeriodSelected(DAY, getContext().getResources().getString(R.string.rank_top_day));
                }
                break;
            case R.id.tv_week:
                if (listener != null) {
                    listener.onPeriodSelected(WEEK, getContext().getResources().getString(R.string.rank_top_week));
                }
                break;
            case R.id.tv_month:
                if (listener != null) {
                    listener.onPeriodSelected(MONTH, getContext().getResources().getString(R.string.rank_top_month));
                }
                break;
            case R.id.tv_total:
                if (listener != null) {
                    listener.onPeriodSelected(TOTAL, getContext().getResources().getString(R.string.rank_top_total));
                }
                break;
        }
        // Runs after every branch, so any click closes the popup, even one with no listener set or
        // with an unmatched view id.
        dismiss();
    }

    @Override
    protected void initView(View parent) {
        dayView = parent.findViewById(R.id.tv_day);
        weekView = parent.findViewById(R.id.tv_week);
        monthView = parent.findViewById(R.id.tv_month);
        totalView = parent.findViewById(R.id.tv_total);
    }

    public void setOnPeriodSelectedListener(RankPeriodPopup.OnPeriodSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnPeriodSelectedListener {
        /**
         * showTxt is the text of the chosen period's string resource.
         */
        void onPeriodSelected(int selectedPeriod, String showTxt);
    }
}

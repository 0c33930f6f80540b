/*
 * An overlay form, hidden at first, that collects a count, a total, a message and a service-charge
 * toggle, then hands them to a SendListener. initViews inflates the layout into this view, fills
 * the labels from TxtCache and PriceCache, and routes every click to onClick. show must be called
 * before the confirm or charge buttons are pressed, because it stores the activity that onClick
 * uses for toasts and navigation. Closing always goes through ivBack, which hides the keyboard and
 * then the panel; closeIfOpen lets a caller use the same hiding from a back-press handler.
 */
package com.bratetix.commonapp.widget.view.redpack;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.pay.PriceCache;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonbase.activity.base.BaseActivity;

import lib.util.PhotoPicker;
import lib.util.StringUtil;

public class FaHongBaoRL extends RelativeLayout implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvConfirm;
    private LinearLayout layout;
    private LinearLayout serviceLayout;
    private LinearLayout chargeLayout;
    private TextView tvServiceTip;
    private TextView tvTotalUnit;
    private TextView tvCurrent;
    private TextView tvMinTip;
    private TextView tvYue;

    private EditText etTotal;
    private EditText etCount;
    private EditText etMsg;
    private BaseActivity activity;
    private UserCache userCache;

    public FaHongBaoRL(Context context) {
        super(context);
        initViews();
    }

    public FaHongBaoRL(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FaHongBaoRL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FaHongBaoRL(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Smallest total accepted on confirm; it is also shown in the tvMinTip text. Field
     * initializers run before any constructor body, so the value is set before initViews reads it.
     */
    private int minAmount = 10;

    private void initViews() {
        // Inflated without attaching, then added once, so a repeated call does not stack a second
        // copy.
        if (layout == null) {
            layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_fahongbao, this, false);
            addView(layout);
        }
        // Hidden until show is called.
        setVisibility(GONE);

        tvMinTip = (TextView) layout.findViewById(R.id.tv_mintip);
        tvTotalUnit = (TextView) layout.findViewById(R.id.tv_totalunit);
        tvCurrent = (TextView) layout.findViewById(R.id.tv_current);
        tvServiceTip = (TextView) layout.findViewById(R.id.tv_servicetip);
        ivBack = (ImageView) layout.findViewById(R.id.iv_back);
        tvConfirm = (TextView) layout.findViewById(R.id.tv_confirm);
        tvYue = (TextView) layout.findViewById(R.id.tv_yue);
        serviceLayout = (LinearLayout) layout.findViewById(R.id.serviceLL);
        chargeLayout = (LinearLayout) layout.findViewById(R.id.chargeLL);

        etMsg = (EditText) layout.findViewById(R.id.et_msg);
        etTotal = (EditText) layout.findViewById(R.id.et_total);
        etCount = (EditText) layout.findViewById(R.id.et_count);
        // These alignment calls use an API from Android 4.2, so they are skipped on older
        // devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            etCount.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            etTotal.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
        }

        minAmount = 10;
        TxtCache txtCache = TxtCache.getCache(App.initStack());
        PriceCache priceCache = PriceCache.getCache(App.initStack());
        // Labels join a string resource with the minimum amount and the currency name from
        // TxtCache, e.g. the tip text followed by "10" and the balance name.
        tvMinTip.setText(getResources().getString(R.string.HongBao_txt_13) + minAmount + txtCache.balance_name);
        tvTotalUnit.setText(txtCache.balance_name);
        tvCurrent.setText(getResources().getString(R.string.HongBao_txt_17) + txtCache.balance_name);
        // The service fee shown comes from PriceCache.quanfu_hongbao_price and is wrapped in
        // parentheses.
        tvServiceTip.setText("(" + getResources().getString(R.string.HongBao_txt_11) + priceCache.quanfu_hongbao_price + txtCache.balance_name + getResources().getString(R.string.HongBao_txt_12) + ")");


        ivBack.setOnClickListener(this);
        // Taps on the root layout reach onClick; if the root's id is parentLL they only hide the
        // keyboard.
        layout.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        chargeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.parentLL:
                PhotoPicker.hideKeyboard(etMsg);
                break;
            case R.id.iv_back:
                PhotoPicker.hideKeyboard(etMsg);
                hide();
                break;
            case R.id.serviceLL:
                // The selected state is the service-charge flag that confirm reads.
                serviceLayout.setSelected(!serviceLayout.isSelected());
                break;
            case R.id.tv_confirm:
                // With no listener set, confirm skips validation and simply closes the panel.
                if (listener != null) {
                    String count = etCount.getText().toString();
                    String total = etTotal.getText().toString();
                    String msg = etMsg.getText().toString();
                    boolean serviceCharge = serviceLayout.isSelected();
                    // On an empty field the toast is shown and break leaves the switch before the
                    // close call at the end, so the panel stays open for correction.
                    if (StringUtil.isEmpty(count) || StringUtil.isEmpty(total)) {
                        activity.showToastShort(getResources().getString(R.string.HongBao_tip_1));
                        break;
                    }
                    try {
                        // Example: total "5" with minAmount 10 resets the field to "10", shows the
                        // minimum tip as a toast and keeps the panel open; a total that does not
                        // parse is sent as typed.
                        long numTotal = Long.parseLong(total);
                        if (numTotal < minAmount) {
                            total = (minAmount + "");
                            etTotal.setText(total);
                            activity.showToastShort(tvMinTip.getText().toString());
                            break;
                        }
                    } catch (Exception e) {
                        // a non-numeric total is passed on unchanged
                    }

                    if (StringUtil.isEmpty(msg)) {
                        // An empty message falls back to the field's hint text.
                        msg = etMsg.getHint().toString();
                    }
                    listener.send(count, total, serviceCharge, msg);
                }
                // Closing goes through the back button's handler, so the keyboard is hidden as
                // well.
                ivBack.callOnClick();
                break;
            case R.id.chargeLL:
                // Opens the screen registered under this key from the activity stored by show,
                // then closes the panel.
                ActivityRouter.getActivity("BALANCEACTIVITY").launch(activity, null);
                ivBack.callOnClick();
                break;
        }
    }

    /**
     * Returns false when it has just hidden the panel, and true when the panel was already hidden,
     * so a back-press caller can do its default action only in the second case.
     */
    public boolean closeIfOpen() {
        if (getVisibility() == View.VISIBLE) {
            hide();
            return false;
        }
        return true;
    }

    /**
     * Stores the activity that onClick needs for toasts and navigation, then shows the user's
     * balance.
     */
    public void show(BaseActivity activity, UserCache cache) {
        this.userCache = cache;
        this.activity = activity;
        setVisibility(View.VISIBLE);
        if (tvYue != null) {
            tvYue.setText(userCache.balance);
        }
    }

    private void hide() {
        setVisibility(View.GONE);
    }

    /**
     * No-op base class; callers override send to receive the confirmed values.
     */
    public static class SendListener {
        public void send(String count, String amount, boolean isService, String msg) {

        }
    }

    private SendListener listener;

    public void setListener(SendListener listener) {
        this.listener = listener;
    }
}

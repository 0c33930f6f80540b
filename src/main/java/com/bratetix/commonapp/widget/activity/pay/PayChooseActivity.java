/*
 * Builds one order summary from whichever pay-info extra PAYTYPE names and folds its pay types and
 * price into one shared ChargePayInfo before showing it. onGetIntent fills mItem and mPayTypes,
 * onFindView binds the views, and afterOnCreate depends on both having run, since it either
 * renders the order or closes the screen. PaySelectView receives the pay types to decide which
 * channels to offer, and it is asked again for the selected channel when the pay button is tapped.
 */
package com.bratetix.commonapp.widget.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.widget.view.balance.PaySelectView;

/**
 * Payment chooser (PAYCHOOSEACTIVITY): reads the order by PAYTYPE (0 nobility, 2 recharge, 3 pretty number, 4 ad slot, 5 video top),
 * shows what is bought, its price and the Alipay/WeChat choice. The app has no call to place an order or to a payment SDK, so no payment completes,
 * and paying only says unpaid; nothing is bought.
 */
public class PayChooseActivity extends BaseTitleActivity {

    private ImageView iv_back;
    private TextView tv_payitem;
    private TextView tv_payprice;
    private TextView tv_pay;
    private TextView tv_paystatus;
    private PaySelectView paySelectView;

    /**
     * Name of what is bought; it stays null when PAYTYPE is absent or unknown, and afterOnCreate
     * then closes the screen.
     */
    private String mItem;
    /**
     * Reused for every order type as the common carrier of pay types and price that is handed to
     * PaySelectView.
     */
    private ChargePayInfo mPayTypes;
    /**
     * -1 when the extra is absent, which means no channel is preselected.
     */
    private int mChoosePayType;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_paychoose);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // Created before the switch so that setOrder can always write into it, even for order
        // types that are not ChargePayInfo.
        mPayTypes = new ChargePayInfo();
        mChoosePayType = intent.getIntExtra("CHOOSEPAYTYPE", -1);
        // Each case reads the extra stored under its own key and casts it to that order class; an
        // absent or unknown PAYTYPE falls through to default and leaves mItem null.
        switch (intent.getIntExtra("PAYTYPE", -1)) {
            case 0:
                GuiZuPayInfo guiZu = (GuiZuPayInfo) intent.getSerializableExtra("GUIZUPAYINFO");
                setOrder(getString(R.string.paychoose_item_guizu), guiZu.alipaytype, guiZu.wxpaytype, guiZu.price);
                break;
            case 2:
                ChargePayInfo charge = (ChargePayInfo) intent.getSerializableExtra("CHARGEPAYINFO");
                setOrder(getString(R.string.paychoose_item_charge), charge.alipaytype, charge.wxpaytype, charge.price);
                break;
            case 3:
                LiangHaoPayInfo liangHao = (LiangHaoPayInfo) intent.getSerializableExtra("LIANGHAOINFO");
                // Keeps the text after the first underscore. With "number_8888", indexOf gives 6
                // and the result is "8888"; with no underscore, indexOf gives -1 and the whole
                // string is kept.
                String haoma = liangHao.paytype.substring(liangHao.paytype.indexOf('_') + 1);
                // The number becomes the format argument of the item string.
                setOrder(getString(R.string.paychoose_item_lianghao, haoma), liangHao.alipaytype, liangHao.wxpaytype, liangHao.price);
                break;
            case 4:
                LQAdvPayInfo lqAdv = (LQAdvPayInfo) intent.getSerializableExtra("LQADVPAYINFO");
                setOrder(getString(R.string.paychoose_item_lqadv), lqAdv.alipaytype, lqAdv.wxpaytype, lqAdv.price);
                break;
            case 5:
                VideoTopPayInfo videoTop = (VideoTopPayInfo) intent.getSerializableExtra("VIDEOTOPPAYINFO");
                setOrder(getString(R.string.paychoose_item_videotop), videoTop.alipaytype, videoTop.wxpaytype, videoTop.price);
                break;
            default:
                break;
        }
    }

    /**
     * The single place where every order type lands: mItem names the purchase and mPayTypes keeps
     * the channels and price, so later steps need not know which order class arrived.
     */
    private void setOrder(String item, String alipaytype, String wxpaytype, String price) {
        mItem = item;
        mPayTypes.alipaytype = alipaytype;
        mPayTypes.wxpaytype = wxpaytype;
        mPayTypes.price = price;
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_payitem = (TextView) findViewById(R.id.tv_payitem);
        tv_payprice = (TextView) findViewById(R.id.tv_payprice);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_paystatus = (TextView) findViewById(R.id.tv_paystatus);
        paySelectView = (PaySelectView) findViewById(R.id.paySelectView);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The return stops the view calls below from running after finish().
        if (mItem == null) {
            finish();
            return;
        }
        tv_payitem.setText(mItem);
        // The price text is put into the price string resource exactly as given, with no number
        // conversion.
        tv_payprice.setText(getString(R.string.paychoose_price, mPayTypes.price));
        // PaySelectView decides from these pay types which channel rows to offer.
        paySelectView.setPayType(mPayTypes);
        // the choice brought from the recharge screen: 1 Alipay, 0 WeChat
        if (mChoosePayType >= 0) {
            // Any value other than 1, including 0, picks the WeChat row; clicking the row lets
            // PaySelectView apply its own selection logic.
            paySelectView.findViewById(mChoosePayType == 1 ? R.id.aliLL : R.id.wxLL).performClick();
        }
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // The activity itself is the listener, and onClick routes the tap by view id.
        iv_back.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first; after it, the id decides between closing the screen and
        // paying.
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_pay) {
            pay();
        }
    }

    /** No payment available: choosing a way only shows unpaid and buys nothing. */
    private void pay() {
        // With no channel chosen, only a toast is shown and the status line is left unchanged.
        if (!paySelectView.isAliSelected() && !paySelectView.isWxSelected()) {
            showToastShort(getString(R.string.paychoose_nochoose));
            return;
        }
        // Both the status line and a toast show the unpaid text; no state changes, so tapping
        // again gives the same result.
        tv_paystatus.setText(R.string.paychoose_unpaid);
        showToastShort(getString(R.string.paychoose_unpaid));
    }
}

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
 * 支付方式选择页（PAYCHOOSEACTIVITY）：按 PAYTYPE（0 贵族、2 充值、3 靓号、4 广告位、5 视频置顶）读出订单，
 * 显示所购内容、价格和支付宝/微信选择。应用里没有下单和支付 SDK 的调用，支付不会完成，
 * 点支付只提示未支付，购买不生效。
 */
public class PayChooseActivity extends BaseTitleActivity {

    private ImageView iv_back;
    private TextView tv_payitem;
    private TextView tv_payprice;
    private TextView tv_pay;
    private TextView tv_paystatus;
    private PaySelectView paySelectView;

    private String mItem;
    private ChargePayInfo mPayTypes;
    private int mChoosePayType;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_paychoose);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mPayTypes = new ChargePayInfo();
        mChoosePayType = intent.getIntExtra("CHOOSEPAYTYPE", -1);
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
                String haoma = liangHao.paytype.substring(liangHao.paytype.indexOf('_') + 1);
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
        if (mItem == null) {
            finish();
            return;
        }
        tv_payitem.setText(mItem);
        tv_payprice.setText(getString(R.string.paychoose_price, mPayTypes.price));
        paySelectView.setPayType(mPayTypes);
        // 充值页带来的选择：1 支付宝，0 微信
        if (mChoosePayType >= 0) {
            paySelectView.findViewById(mChoosePayType == 1 ? R.id.aliLL : R.id.wxLL).performClick();
        }
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_pay) {
            pay();
        }
    }

    /** 没有可用的支付：选了方式也只显示未支付，不买任何东西。 */
    private void pay() {
        if (!paySelectView.isAliSelected() && !paySelectView.isWxSelected()) {
            showToastShort(getString(R.string.paychoose_nochoose));
            return;
        }
        tv_paystatus.setText(R.string.paychoose_unpaid);
        showToastShort(getString(R.string.paychoose_unpaid));
    }
}

/*
 * The bank list is built in code, not in the layout. afterOnCreate adds one 50dp-tall TextView
 * with 15dp of left padding to banksLL for each BANKS entry, in array order. Each row's listener
 * returns that entry's text through setResult and closes the screen. Back only calls finish, so
 * the caller gets the default cancelled result.
 */
package com.bratetix.commonapp.module.identy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;

import lib.util.ScreenUtil;

/**
 * Bank choice: tapping a row returns CODE and NAME (both the bank's name); back closes with no result.
 */
public class BankChooseActivity extends BaseTitleActivity {

    /**
     * These strings are both the displayed labels and the values sent back; their order is the row
     * order.
     */
    private static final String[] BANKS = {"中国工商银行", "中国农业银行", "中国银行", "中国建设银行",
            "交通银行", "招商银行", "中国邮政储蓄银行"};

    private ImageView iv_back;
    private LinearLayout banksLL;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bankchoose);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        banksLL = (LinearLayout) findViewById(R.id.banksLL);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Converted once, outside the loop, and reused as every row's height.
        int height = ScreenUtil.dpToPx(50, this);
        // The final loop variable lets each row's listener capture its own bank.
        for (final String bank : BANKS) {
            TextView textView = new TextView(this);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setPadding(ScreenUtil.dpToPx(15, this), 0, 0, 0);
            textView.setText(bank);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The same text goes under both keys, so a caller reading either one gets the
                    // bank's displayed name.
                    intent.putExtra("CODE", bank);
                    intent.putExtra("NAME", bank);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
            banksLL.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
    }
}

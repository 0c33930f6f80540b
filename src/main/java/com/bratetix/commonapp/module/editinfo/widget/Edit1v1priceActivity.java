/*
 * Lets the user type a price, shows the balance name from the text cache beside it, and returns
 * the entry to the calling screen. Views are bound in onFindView, filled in onInitViews and wired
 * in onSetListener. Submit checks the text and, if it passes, finishes with RESULT_OK and the text
 * under the "PRICE" extra. Back finishes without setting a result.
 */
package com.bratetix.commonapp.module.editinfo.widget;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.txt.TxtCache;

//修改单价
public class Edit1v1priceActivity extends BaseTitleActivity {
    private EditText et_what;
    private ImageView iv_back;
    private TextView tv_submit;
    private TextView tv_balancename;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit1v1price);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = findViewById(R.id.iv_back);
        tv_submit = findViewById(R.id.tv_submit);
        tv_balancename = findViewById(R.id.tv_balancename);
        et_what = findViewById(R.id.et_what);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // The label comes from the application-wide text cache, not from anything passed in by
        // this screen's caller.
        TxtCache cache = TxtCache.getCache(getApplication());
        tv_balancename.setText(cache.balance_name);

    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_submit) {
            submit();
        }
    }

    private void submit() {
        hideSoftInput(et_what);
        // The raw text is what gets returned, not the parsed number: typing "007" parses to 7,
        // passes the check and sends "007" back.
        String str = et_what.getText().toString();
        // An empty field or a zero or negative price aborts without a result. Every other input
        // reaches setResult, possibly replaced by "15".
        if (TextUtils.isEmpty(str)) {
            showToastShort(getResources().getString(R.string.edit_no_price_tip));
            return;
        } else {
            long price = 0;
            try {
                // Text that is not a whole number, such as "abc" or "1.5", or one beyond the long
                // range, such as "99999999999999999999", throws here and falls into the catch.
                price = Long.valueOf(str);
                if (price <= 0) {
                    showToastShort(getResources().getString(R.string.edit_no_price_error_tip));
                    // Zero or negative prices are shown an error and rejected; the screen stays open.
                    return;
                }
            } catch (Exception e) {
                str = "15";
            }

        }

        Intent data = new Intent();
        data.putExtra("PRICE", str);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }
}

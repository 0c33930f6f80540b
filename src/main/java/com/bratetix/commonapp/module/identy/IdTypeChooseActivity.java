/*
 * Offers one fixed identity-type choice, the text of tv_0, and returns it to the caller as both
 * CODE and NAME with RESULT_OK.
 */
package com.bratetix.commonapp.module.identy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;

/**
 * 身份类型选择
 */
public class IdTypeChooseActivity extends BaseTitleActivity {

    private ImageView iv_back;
    private TextView tv_0;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_idtypechoose);
    }


    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_0 = (TextView) findViewById(R.id.tv_0);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        tv_0.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The back button also reaches the result code below. It returns RESULT_OK with CODE and
        // NAME set to an empty string, so callers must treat an empty value as no choice.
        String result = "";
        switch (v.getId()) {
            case R.id.iv_back:
                break;
            case R.id.tv_0:
                // The returned value is the label exactly as displayed, so changing the string
                // resource changes what callers receive.
                result = tv_0.getText().toString();
                break;
        }

        Intent intent = new Intent();
        intent.putExtra("CODE", result);
        intent.putExtra("NAME", result);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }
}

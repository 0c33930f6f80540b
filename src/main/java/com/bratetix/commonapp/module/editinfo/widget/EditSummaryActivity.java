/*
 * Edits the user's summary text: afterOnCreate prefills the field from the user cache when it has
 * a value, and submit returns the text under the "SUMMARY" extra with RESULT_OK. Back finishes
 * without setting a result.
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
import com.bratetix.commonapp.cache.user.UserCache;

public class EditSummaryActivity extends BaseTitleActivity {
    private EditText et_what;
    private ImageView iv_back;
    private TextView tv_submit;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_editsummary);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Needs et_what already bound by onFindView; an empty cached summary leaves the field as
        // the layout defines it.
        UserCache cache = UserCache.getInstance().getCache();
        if (!TextUtils.isEmpty(cache.summary)) {
            et_what.setText(cache.summary);
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = findViewById(R.id.iv_back);
        tv_submit = findViewById(R.id.tv_submit);
        et_what = findViewById(R.id.et_what);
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
        // Any text, including an empty string, is accepted, so submitting a blank field sends back
        // an empty "SUMMARY" instead of being refused.
        String summary = et_what.getText().toString();

        Intent data = new Intent();
        // The key "SUMMARY" must match the one the caller reads from the result.
        data.putExtra("SUMMARY", summary);
        setResult(RESULT_OK, data);
        finish();
    }
}

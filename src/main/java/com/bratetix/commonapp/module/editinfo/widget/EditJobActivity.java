/*
 * Edits the user's job: afterOnCreate prefills the field from the user cache, and submit returns
 * the text to the caller under the "JOB" extra with RESULT_OK. Back finishes without a result.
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

public class EditJobActivity extends BaseTitleActivity {
    private EditText et_what;
    private ImageView iv_back;
    private TextView tv_submit;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_editjob);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Relies on et_what already being bound by onFindView; the cache is only read here, never
        // written.
        UserCache cache = UserCache.getInstance().getCache();
        // An empty cached job leaves the field as the layout defines it instead of clearing it.
        if (!TextUtils.isEmpty(cache.job)) {
            et_what.setText(cache.job);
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
        // Unlike the nickname or height screens, there is no emptiness check here: an empty field
        // is returned as an empty "JOB" string with RESULT_OK.
        String job = et_what.getText().toString();

        Intent data = new Intent();
        data.putExtra("JOB", job);
        setResult(RESULT_OK, data);
        finish();
    }
}

/*
 * Edits the user's nickname: afterOnCreate writes the cached nickname into the field, and submit
 * returns the typed text under the "NICKNAME" extra with RESULT_OK. Back finishes without setting
 * a result.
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

public class EditNickActivity extends BaseTitleActivity {
    private EditText et_what;
    private ImageView iv_back;
    private TextView tv_submit;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_editnick);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Relies on et_what being bound by onFindView first. The cached nickname is set without an
        // emptiness check, so whatever the cache holds replaces the layout's text.
        UserCache cache = UserCache.getInstance().getCache();
        et_what.setText(cache.nickname);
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
        String str = et_what.getText().toString();
        // A nickname cannot be cleared here: an empty field shows a toast, sets no result and
        // keeps the screen open, so the caller gets nothing until non-empty text is submitted.
        if (TextUtils.isEmpty(str)) {
            showToastShort(getResources().getString(R.string.edit_no_nick_tip));
            return;
        }

        Intent data = new Intent();
        data.putExtra("NICKNAME", str);
        setResult(RESULT_OK, data);
        finish();
    }
}

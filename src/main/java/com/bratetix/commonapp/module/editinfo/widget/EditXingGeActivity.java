/*
 * Edits the cache's character value: afterOnCreate fills the field from the user cache, and submit
 * returns non-empty text under the "XINGGE" extra with RESULT_OK. Back finishes without setting a
 * result. An empty field is refused with a toast, and the screen stays open.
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

import lib.util.StringUtil;

public class EditXingGeActivity extends BaseTitleActivity {
    private EditText et_what;
    private ImageView iv_back;
    private TextView tv_submit;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_editxingge);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        UserCache cache = UserCache.getInstance().getCache();
        // Relies on et_what being bound by onFindView. When StringUtil counts the cached value as
        // empty, the field is set to an empty string instead of keeping the layout's text.
        if (StringUtil.isEmpty(cache.character)) {
            et_what.setText("");
        } else {
            et_what.setText(cache.character);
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
        String str = et_what.getText().toString();
        // Only zero-length text is refused; a field holding only spaces counts as input and is
        // sent back unchanged.
        if (TextUtils.isEmpty(str)) {
            showToastShort(getResources().getString(R.string.edit_no_xingge_tip));
            return;
        }

        Intent data = new Intent();
        data.putExtra("XINGGE", str);
        setResult(RESULT_OK, data);
        finish();
    }
}

/*
 * Edits the user's height as free text: onInitViews fills the field from the user cache, and
 * submit hands the typed text back to the caller under the "HEIGHT" extra with RESULT_OK. The back
 * icon finishes with no result set. Submit checks only that the field is non-empty, so the text
 * does not have to be a number.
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

public class EditHeightActivity extends BaseTitleActivity {
    private EditText et_what;
    private ImageView iv_back;
    private TextView tv_submit;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_editheight);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = findViewById(R.id.iv_back);
        tv_submit = findViewById(R.id.tv_submit);
        et_what = findViewById(R.id.et_what);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        UserCache cache = UserCache.getInstance().getCache();
        // Relies on et_what already being bound by onFindView. A cached height that StringUtil
        // counts as empty is replaced by an empty string, so the field starts blank.
        if (StringUtil.isEmpty(cache.shengao)) {
            et_what.setText("");
        } else {
            et_what.setText(cache.shengao);
        }

    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();
        } else if (i == R.id.tv_submit) {
            submit();
        }
    }

    private void submit() {
        hideSoftInput(et_what);
        String str = et_what.getText().toString();
        // Blank input shows a toast, keeps the screen open and sets no result.
        if (TextUtils.isEmpty(str)) {
            showToastShort(getResources().getString(R.string.edit_no_height_tip));
            return;
        }

        Intent data = new Intent();
        data.putExtra("HEIGHT", str);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Nothing is left to do after creation, because the field is filled in onInitViews instead.
     */
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }
}

/*
 * Screen where the user types free-text feedback and submits it. The base activity's hooks set the
 * layout, read an optional title from the intent, find the views and attach this activity as the
 * click listener. The back icon closes the screen and the submit button sends the text. submit
 * validates locally and sends an asynchronous request with action "save". On a "200" code it shows
 * the server message and finishes; other codes, network failures and unparsable replies each show
 * their own message and leave the screen open.
 */
package com.bratetix.commonapp.module.setting.help;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.util.HttpManager.ActionParam;
import com.bratetix.commonapp.util.HttpManager;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.StringUtil;

import org.json.JSONObject;

public class FeedBackActivity extends BaseTitleActivity {
    private ImageView iv_back;
    private TextView tv_submit;
    private EditText et_what;
    /**
     * Set from the "TITLE" extra. onInitViews applies it only when it is non-empty, so otherwise
     * the layout's own title stays. This relies on onGetIntent having run before onInitViews.
     */
    private String mTitle;
    private TextView tv_title;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mTitle=intent.getStringExtra("TITLE");
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        et_what = (EditText) findViewById(R.id.et_what);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if(!StringUtil.isEmpty(mTitle)){
            tv_title.setText(mTitle);
        }
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            this.finish();
        } else if (id == R.id.tv_submit) {
            submit();
        }
    }

    private void submit() {
        // The keyboard is hidden first, whether or not validation then passes.
        hideSoftInput(et_what);
        String str = et_what.getText().toString();
        // TextUtils.isEmpty rejects only null or zero-length text, so feedback made only of
        // whitespace is still sent.
        if (TextUtils.isEmpty(str)) {
            showToastShort(getResources().getString(R.string.feedback_et_hint));
            return;
        }
        ActionParam param = new ActionParam();
        param.setAction("save");
        param.addParam("textarea", str);
        param.addParam("returntype", "json");
        HttpManager.getInstance(getApplication())
                .getAsync(ApiUrls.mainHost + "ajax/feedback.php?", param, new HttpCallback() {
                    @Override
                    public void onFailure(CallMessage message, Throwable e) {
                        showNetException();
                    }

                    @Override
                    public void onSuccess(CallMessage message, String info) {
                        try {
                            JSONObject response = new JSONObject(info);
                            // optString returns an empty string for a missing key, so a reply
                            // without "code" falls to the error branch instead of throwing.
                            String code = response.optString("code");
                            String msg = response.optString("info");
                            if ("200".equals(code)) {
                                showApiSuccess(msg);
                                // The screen closes only after a "200" code. Every other outcome
                                // keeps the typed text so the user can resubmit.
                                FeedBackActivity.this.finish();
                            } else {
                                showApiError(msg);
                            }
                        } catch (Exception e) {
                            // A parse failure also reports the message and the raw reply through
                            // HttpManager.
                            showJsonError();
                            HttpManager.getInstance(getApplication()).reportParseError(message, info);
                        }
                    }

                });
    }
}

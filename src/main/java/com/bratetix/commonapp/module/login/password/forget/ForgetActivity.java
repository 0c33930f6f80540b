/*
 * Runs the forgotten-password screen. The user enters a mobile number, a verification code, a new
 * password and an optional confirmation. VerifyCodeSender requests the code and reports progress,
 * including countdown text for the send button, as CodeStatusData events. PasswordResetHelper
 * validates the fields and submits them, then reports the outcome as PwdData events. Both kinds of
 * event are delivered on the main thread through EventBus. The activity subscribes before
 * super.onCreate. In onDestroy it unsubscribes and stops the countdown.
 */
package com.bratetix.commonapp.module.login.password.forget;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.getcode.CodeStatusData;
import com.bratetix.commonapp.module.getcode.VerifyCodeSender;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForgetActivity extends BaseTitleActivity {
    private ImageView iv_back;
    private EditText et_pwd;
    private EditText et_pwd_confirm;
    private EditText et_mobile;
    private EditText et_code;
    private TextView tv_sendcode;
    private TextView tv_submit;

    private PasswordResetHelper registHelper;
    /**
     * Created in afterOnCreate; sendCode does nothing while it is null.
     */
    private VerifyCodeSender mobileCodeHelper;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_forget);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        if (mobileCodeHelper == null) {
            mobileCodeHelper = new VerifyCodeSender(getApplication());
        }
        // Runs each time the screen is created, right after the sender exists.
        mobileCodeHelper.checkCooldown();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) this.findViewById(R.id.iv_back);
        et_pwd = (EditText) this.findViewById(R.id.et_pwd);
        et_pwd_confirm = (EditText) this.findViewById(R.id.et_pwd_confirm);
        et_mobile = (EditText) this.findViewById(R.id.et_mobile);
        et_code = (EditText) this.findViewById(R.id.et_code);
        tv_sendcode = (TextView) this.findViewById(R.id.tv_sendcode);
        tv_submit = (TextView) this.findViewById(R.id.tv_submit);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        tv_sendcode.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_sendcode:
                sendCode();
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mobileCodeHelper != null) {
            // Stops the countdown so it no longer produces updates for a closed screen.
            mobileCodeHelper.stopCountdown();
        }
        super.onDestroy();
    }

    private void sendCode() {
        if (mobileCodeHelper == null) {
            return;
        }
        mobileCodeHelper.sendFindPwdCode(et_mobile.getText().toString());
    }

    private void submit() {
        if (registHelper == null) {
            // Created on the first submit and then reused, so its in-progress flag ignores
            // repeated taps while a request is pending.
            registHelper = new PasswordResetHelper(getApplication());
        }
        String pwd = et_pwd.getText().toString();
        // If there is no confirmation field, the confirmation falls back to the password itself.
        // For example, with password "abc" and no field, confirm is "abc" and the match check
        // passes.
        String confirm = pwd;
        if (et_pwd_confirm != null) {
            confirm = et_pwd_confirm.getText().toString();
        }
        // The password is read from et_pwd a second time here, which gives the same text as pwd.
        registHelper.resetPassword(et_mobile.getText().toString(), et_code.getText().toString(), et_pwd.getText().toString(), confirm);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCodeStatus(CodeStatusData data) {
        // Status 0 shows the invalid-mobile toast and 1 shows the code-sent toast. Statuses 4, 5
        // and 6 show network, server and parse errors. Any other value is ignored.
        int api = data.status;
        if (api == 0) {
            showToastLong(getResources().getString(R.string.Pwd_tip_mobile));
        } else if (api == 1) {
            showToastLong(getResources().getString(R.string.Pwd_tip_codeok));
        } else if (api == 2) {
            // Status 2 writes the countdown text from data.time onto the send button. Status 3
            // puts back the normal get-code label.
            tv_sendcode.setText(data.time);
        } else if (api == 3) {
            tv_sendcode.setText(getResources().getString(R.string.Pwd_txt_getcode));
        } else if (api == 4) {
            showNetException();
        } else if (api == 5) {
            showApiError(data.msg);
        } else if (api == 6) {
            showJsonError();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPwdStatus(PwdData data) {
        int api = data.status;
        // Statuses 0 to 4 follow the request: progress, then an error, or on 4 a success toast and
        // closing the screen. Statuses 5 to 8 are input-check toasts. The helper posts these
        // before it shows progress, so they do not dismiss it.
        switch (api) {
            case 0:
                showProgress();
                break;
            case 1:
                dismissProgress();
                showNetException();
                break;
            case 2:
                dismissProgress();
                showJsonError();
                break;
            case 3:
                dismissProgress();
                showApiError(data.msg);
                break;
            case 4:
                dismissProgress();
                showToastLong(getResources().getString(R.string.Pwd_tip_success));
                finish();
                break;
            case 5:
                showToastLong(getResources().getString(R.string.Pwd_tip_mobile));
                break;
            case 6:
                showToastLong(getResources().getString(R.string.Pwd_tip_pwdconfirm));
                break;
            case 7:
                showToastLong(getResources().getString(R.string.Pwd_tip_code));
                break;
            case 8:
                showToastLong(getResources().getString(R.string.Pwd_tip_pwd));
                break;
        }
    }
}

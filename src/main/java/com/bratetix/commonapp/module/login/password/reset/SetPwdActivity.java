/*
 * Screen where the user enters and confirms a new password. Submit hands both fields to a lazily
 * created PwdResetHelper, and the screen reacts only through PwdData events delivered on the main
 * thread. Status 0 shows progress, statuses 1 to 3 dismiss it and show an error, status 4 toasts
 * success and closes the screen, and 6 and 8 are validation toasts.
 */
package com.bratetix.commonapp.module.login.password.reset;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetPwdActivity extends BaseTitleActivity {

    private EditText et_pwd;
    private EditText et_pwd_confirm;
    private ImageView iv_back;
    private TextView tv_submit;
    private PwdResetHelper registHelper;


    @Override
    protected void onSetContentView(Bundle bundle) {
        setContentView(R.layout.activity_setpwd);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Registered before super.onCreate, so the subscriber exists before the base class's setup
        // runs.
        EventBus.getDefault().register(this);
        super.onCreate(bundle);
    }

    @Override
    protected void afterOnCreate(Bundle bundle) {

    }


    @Override
    protected void onFindView(Bundle bundle) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_pwd_confirm = (EditText) findViewById(R.id.et_pwd_confirm);

        tv_submit = (TextView) findViewById(R.id.tv_submit);
    }

    @Override
    protected void onSetListener(Bundle bundle) {
        super.onSetListener(bundle);
        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void submit() {
        // Created on the first submit and kept, so its canSubmit guard spans repeated taps.
        if (registHelper == null) {
            registHelper = new PwdResetHelper(getApplication());
        }
        String pwd = et_pwd.getText().toString();
        // If the layout has no confirm field, the password is compared with itself and the
        // mismatch check passes.
        String pwd_confirm = pwd;
        if (et_pwd_confirm != null) {
            pwd_confirm = et_pwd_confirm.getText().toString();
        }
        registHelper.setPwd(et_pwd.getText().toString(), pwd_confirm);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPwdStatus(PwdData data) {
        // Statuses 6 and 8 come from validation before any progress is shown, so they only toast;
        // statuses not listed here get no reaction.
        switch (data.status) {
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
                showToastLong(getResources().getString(R.string.SetPwd_tip_success));
                finish();
                break;
            case 6:
                showToastLong(getResources().getString(R.string.SetPwd_tip_pwdconfirm));
                break;
            case 8:
                showToastLong(getResources().getString(R.string.SetPwd_tip_pwd));
                break;
        }
    }

}

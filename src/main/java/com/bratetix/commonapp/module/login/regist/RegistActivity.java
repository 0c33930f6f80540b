/*
 * Registration screen that collects a mobile number, an SMS verification code and a password.
 * VerifyCodeSender requests the code and runs its countdown, and RegistHelper performs the
 * sign-up. Both report back only through EventBus events, CodeStatusData and RegistData, which
 * this class handles on the main thread. The sender is created and checkCooldown is called in
 * afterOnCreate, and onDestroy stops its countdown. On success the profile step is opened and this
 * screen closes.
 */
package com.bratetix.commonapp.module.login.regist;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.getcode.CodeStatusData;
import com.bratetix.commonapp.module.getcode.VerifyCodeSender;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegistActivity extends BaseTitleActivity {

    private EditText et_mobile;
    private EditText et_pwd;
    private EditText et_pwd_confirm;
    private EditText et_code;
    private TextView tv_sendcode;
    private ImageView iv_back;
    private TextView tv_submit;
    private RegistHelper registHelper;
    /**
     * Created in afterOnCreate; sendCode does nothing while it is still null.
     */
    private VerifyCodeSender mobileCodeHelper;


    @Override
    protected void onSetContentView(Bundle bundle) {
        setContentView(R.layout.activity_regist);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Registered before super.onCreate, so events posted by helpers created during setup can
        // reach this screen.
        EventBus.getDefault().register(this);
        super.onCreate(bundle);
    }

    @Override
    protected void afterOnCreate(Bundle bundle) {
        if (mobileCodeHelper == null) {
            mobileCodeHelper = new VerifyCodeSender(getApplication());
        }
        mobileCodeHelper.checkCooldown();
    }


    @Override
    protected void onFindView(Bundle bundle) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_pwd_confirm = (EditText) findViewById(R.id.et_pwd_confirm);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_sendcode = (TextView) findViewById(R.id.tv_sendcode);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
    }

    @Override
    protected void onSetListener(Bundle bundle) {
        super.onSetListener(bundle);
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
            mobileCodeHelper.stopCountdown();
        }
        super.onDestroy();
    }


    private void sendCode() {
        if (mobileCodeHelper == null) {
            return;
        }
        // The raw field text is passed on; checking it is left to the sender, which reports
        // problems as CodeStatusData.
        mobileCodeHelper.sendRegCode(et_mobile.getText().toString());
    }

    private void submit() {
        if (registHelper == null) {
            registHelper = new RegistHelper(getApplication());
        }
        String pwd = et_pwd.getText().toString();
        // Without a confirm field, the password is compared with itself.
        String pwd_confirm = pwd;
        if (et_pwd_confirm != null) {
            pwd_confirm = et_pwd_confirm.getText().toString();
        }
        // Arguments go in the order mobile, code, password, confirmation; the password field is
        // read again instead of reusing pwd.
        registHelper.register(et_mobile.getText().toString(), et_code.getText().toString(), et_pwd.getText().toString(), pwd_confirm);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCodeStatus(CodeStatusData data) {
        // Status 2 puts the remaining-time text on the send button and 3 restores its normal
        // label. Statuses 0 and 1 are toasts, and 4 to 6 are network, API and parse errors.
        if (data.status == 0) {
            showToastLong(getResources().getString(R.string.Regist_tip_mobile));
        } else if (data.status == 1) {
            showToastLong(getResources().getString(R.string.Regist_tip_codeok));
        } else if (data.status == 2) {
            tv_sendcode.setText(data.time);
        } else if (data.status == 3) {
            tv_sendcode.setText(getResources().getString(R.string.Regist_txt_getcode));
        } else if (data.status == 4) {
            showNetException();
        } else if (data.status == 5) {
            showApiError(data.msg);
        } else if (data.status == 6) {
            showJsonError();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegistStatus(RegistData data) {
        // Statuses 5 to 8 are validation results posted before any progress is shown, so they only
        // toast; statuses 0 to 4 follow the show and dismiss progress pattern.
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
            // Registered and signed in: the profile step follows; saving it takes the login
            // screen below on to the main screen.
            case 4:
                dismissProgress();
                ActivityRouter.getActivity("REGISTEDITACTIVITY").launch(this, null);
                // Finishing after the launch removes this screen from the back stack, so back from
                // the profile step does not return here.
                finish();
                break;
            case 5:
                showToastLong(getResources().getString(R.string.Regist_tip_mobile));
                break;
            case 6:
                showToastLong(getResources().getString(R.string.Regist_tip_pwdconfirm));
                break;
            case 7:
                showToastLong(getResources().getString(R.string.Regist_tip_code));
                break;
            case 8:
                showToastLong(getResources().getString(R.string.Regist_tip_pwd));
                break;
        }

    }

}
